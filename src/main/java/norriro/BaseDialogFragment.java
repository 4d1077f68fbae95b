/*
 * Dialog fragment peer that forwards its start, resume and pause lifecycle calls to managed
 * handlers, along with the reader device's connection, availability, state and read-result
 * callbacks. Each public override calls a private native twin, and the static block binds every
 * twin to its handler by name and JNI signature, so the two must change together. Because the
 * class is both the fragment and the device listener, device events and lifecycle events reach the
 * same managed object.
 */
package norriro;

public class BaseDialogFragment
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.OnConnectionCompletedListener,
		com.solvilio.mobile.barcode.sdk.ReaderDevice.ReaderDeviceListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries are newline-separated and hold the native method name, its JNI signature and the
		// handler lookup name. For the reader callbacks they also name the managed interface type
		// and assembly that supply the handler.
		__md_methods = 
			"n_onStart:()V:GetOnStartHandler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onConnectionCompleted:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Ljava/lang/Throwable;)V:GetOnConnectionCompleted_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Ljava_lang_Throwable_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IOnConnectionCompletedListenerInvoker, XamarinDataManLibrary\n" +
			"n_onAvailabilityChanged:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;)V:GetOnAvailabilityChanged_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IReaderDeviceListenerInvoker, XamarinDataManLibrary\n" +
			"n_onConnectionStateChanged:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;)V:GetOnConnectionStateChanged_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IReaderDeviceListenerInvoker, XamarinDataManLibrary\n" +
			"n_onReadResultReceived:(Lcom/solvilio/mobile/barcode/sdk/ReaderDevice;Lcom/solvilio/mobile/barcode/sdk/ReadResults;)V:GetOnReadResultReceived_Lcom_solvilio_mobile_barcode_sdk_ReaderDevice_Lcom_solvilio_mobile_barcode_sdk_ReadResults_Handler:Com.Solvilio.Mobile.Barcode.Sdk.ReaderDevice/IReaderDeviceListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("GarraVan.Mobile.UI.Droid.Activities.BaseDialogFragment, GarraVan.Mobile.UI.Droid", BaseDialogFragment.class, __md_methods);
	}


	public BaseDialogFragment ()
	{
		super ();
		// The check keeps this constructor from activating a peer for a subclass instance, and the
		// empty signature string selects the managed constructor with no parameters.
		if (getClass () == BaseDialogFragment.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseDialogFragment, GarraVan.Mobile.UI.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public BaseDialogFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// Here the signature names one Int32, so the managed constructor that receives the layout
		// id is chosen, and the id is passed through in the argument array.
		if (getClass () == BaseDialogFragment.class) {
			mono.android.TypeManager.Activate ("GarraVan.Mobile.UI.Droid.Activities.BaseDialogFragment, GarraVan.Mobile.UI.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	@Override
	public void onStart ()
	{
		// No super.onStart call is made here, so the framework's requirement that the base method
		// runs has to be met by the managed handler.
		n_onStart ();
	}

	private native void n_onStart ();


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	@Override
	public void onConnectionCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice device, java.lang.Throwable error)
	{
		// Both the device and the error object are handed over as received, with nothing checked
		// or converted on the Java side.
		n_onConnectionCompleted (device, error);
	}

	private native void n_onConnectionCompleted (com.solvilio.mobile.barcode.sdk.ReaderDevice device, java.lang.Throwable error);


	@Override
	public void onAvailabilityChanged (com.solvilio.mobile.barcode.sdk.ReaderDevice device)
	{
		n_onAvailabilityChanged (device);
	}

	private native void n_onAvailabilityChanged (com.solvilio.mobile.barcode.sdk.ReaderDevice device);


	@Override
	public void onConnectionStateChanged (com.solvilio.mobile.barcode.sdk.ReaderDevice device)
	{
		n_onConnectionStateChanged (device);
	}

	private native void n_onConnectionStateChanged (com.solvilio.mobile.barcode.sdk.ReaderDevice device);


	@Override
	public void onReadResultReceived (com.solvilio.mobile.barcode.sdk.ReaderDevice device, com.solvilio.mobile.barcode.sdk.ReadResults results)
	{
		n_onReadResultReceived (device, results);
	}

	private native void n_onReadResultReceived (com.solvilio.mobile.barcode.sdk.ReaderDevice device, com.solvilio.mobile.barcode.sdk.ReadResults results);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use and may hold the same object more than once.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
