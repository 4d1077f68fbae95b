/*
 * Forwards the lights-on completion callback to the managed peer registered for this class, with
 * the same reference list as the other listener peers.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnLightsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnLightsListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onLightsOnCompleted:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Ljava/lang/Boolean;Ljava/lang/Throwable;)V:GetOnLightsOnCompleted_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Ljava_lang_Boolean_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnLightsListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// The first argument names the managed implementor type and its assembly, and this class
		// is bound to it together with the method list.
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnLightsListenerImplementor, XamarinDataManLibrary", ReaderDevice_OnLightsListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnLightsListenerImplementor ()
	{
		super ();
		if (getClass () == ReaderDevice_OnLightsListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnLightsListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The on flag is a boxed Boolean, so a null can reach this method and is passed along
	 * unchanged.
	 */
	public void onLightsOnCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice device, java.lang.Boolean on, java.lang.Throwable e)
	{
		n_onLightsOnCompleted (device, on, e);
	}

	private native void n_onLightsOnCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, java.lang.Boolean p1, java.lang.Throwable p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing empties the list but keeps it allocated, so later adds reuse the same list.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
