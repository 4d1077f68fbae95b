/*
 * Passes battery-level results from the reader into managed code through one native method,
 * registered when the class loads and reached through onDeviceBatteryLevelReceived.
 */
package mono.com.solvilio.mobile.barcode.sdk;

public class ReaderDevice_OnDeviceBatteryLevelListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnDeviceBatteryLevelListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDeviceBatteryLevelReceived:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;ILjava/lang/Throwable;)V:GetOnDeviceBatteryLevelReceived_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_ILjava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnDeviceBatteryLevelListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnDeviceBatteryLevelListenerImplementor, XamarinDataManLibrary", ReaderDevice_OnDeviceBatteryLevelListenerImplementor.class, __md_methods);
	}


	public ReaderDevice_OnDeviceBatteryLevelListenerImplementor ()
	{
		super ();
		if (getClass () == ReaderDevice_OnDeviceBatteryLevelListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice+IOnDeviceBatteryLevelListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onDeviceBatteryLevelReceived (com.solvilio.mobile.barcode.sdk.ReaderDevice device, int level, java.lang.Throwable e)
	{
		// The level is forwarded as a plain int with no range check, together with the device and
		// the throwable.
		n_onDeviceBatteryLevelReceived (device, level, e);
	}

	private native void n_onDeviceBatteryLevelReceived (com.solvilio.mobile.barcode.sdk.ReaderDevice p0, int p1, java.lang.Throwable p2);

	private java.util.ArrayList refList;
	/**
	 * Each added object stays strongly reachable from this instance until monodroidClearReferences
	 * runs.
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
