/*
 * Carries the connection-completed callback into managed code: registration binds
 * n_onConnectionCompleted, the constructor activates the managed peer, and the public method
 * forwards the device and the throwable.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnConnectionCompletedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnConnectionCompletedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onConnectionCompleted:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Ljava/lang/Throwable;)V:GetOnConnectionCompleted_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnConnectionCompletedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnConnectionCompletedListenerImplementor, XamarinDataManLibrary", ReaderDevice_OnConnectionCompletedListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnConnectionCompletedListenerImplementor ()
	{
		super ();
		// The empty second argument and the empty array mean the managed peer is activated with no
		// constructor arguments.
		if (getClass () == ReaderDevice_OnConnectionCompletedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnConnectionCompletedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onConnectionCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice device, java.lang.Throwable e)
	{
		// The throwable is passed as it arrives, so any null check or error handling happens on
		// the managed side.
		n_onConnectionCompleted (device, e);
	}

	private native void n_onConnectionCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Throwable p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing before the first add does nothing, because refList is still null.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
