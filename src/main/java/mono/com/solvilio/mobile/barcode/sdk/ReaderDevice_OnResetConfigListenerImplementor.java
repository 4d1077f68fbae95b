/*
 * Relays reset-config completion to managed code: the device and the throwable go through
 * onResetConfigCompleted to its native counterpart.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnResetConfigListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnResetConfigListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onResetConfigCompleted:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Ljava/lang/Throwable;)V:GetOnResetConfigCompleted_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnResetConfigListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnResetConfigListenerImplementor, XamarinDataManLibrary", ReaderDevice_OnResetConfigListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnResetConfigListenerImplementor ()
	{
		super ();
		// Activation happens only when this exact class is constructed, after super() has
		// returned.
		if (getClass () == ReaderDevice_OnResetConfigListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnResetConfigListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onResetConfigCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice device, java.lang.Throwable e)
	{
		// No work happens on the Java side; the call returns when the native handler returns.
		n_onResetConfigCompleted (device, e);
	}

	private native void n_onResetConfigCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Throwable p1);

	private java.util.ArrayList refList;
	/**
	 * The list is never shrunk except by clearing, so it grows with every add.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
