/*
 * Forwards symbology-enable results to managed code: one native method takes the device, the
 * symbology, the enabled flag and the throwable, bound when the class loads.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnSymbologyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnSymbologyListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// In the JNI signature the nested Symbology type is written with a dollar sign, while the
		// handler getter name uses underscores for the same type.
		__md_methods = 
			"n_onSymbologyEnabled:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Lcom/solvilio/mobile/barcode/sdk/ReaderDevice$Symbology;Ljava/lang/Boolean;Ljava/lang/Throwable;)V:GetOnSymbologyEnabled_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Symbology_Ljava_lang_Boolean_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnSymbologyListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnSymbologyListenerImplementor, XamarinDataManLibrary", ReaderDevice_OnSymbologyListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnSymbologyListenerImplementor ()
	{
		super ();
		if (getClass () == ReaderDevice_OnSymbologyListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnSymbologyListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onSymbologyEnabled (com.solvilio.mobile.barcode.sdk.ReaderDevice device, com.solvilio.mobile.barcode.sdk.ReaderDevice.Symbology symbology, java.lang.Boolean enabled, java.lang.Throwable e)
	{
		// All four arguments are forwarded in order; enabled is a boxed Boolean and may be null.
		n_onSymbologyEnabled (device, symbology, enabled, e);
	}

	private native void n_onSymbologyEnabled (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, com.solvilio.mobile.barcode.sdk.ReaderDevice.Symbology p1, java.lang.Boolean p2, java.lang.Throwable p3);

	private java.util.ArrayList refList;
	/**
	 * A raw ArrayList is used, so any object type can be stored.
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
