/*
 * Receives training results from a DataManSystem and hands the system and the result string,
 * unchanged, to managed code through the native n_onTrainingResultArrived. The static block
 * registers that method's binding when the class loads.
 */
package mono.com.solvilio.dataman.sdk;


public class DataManSystem_OnTrainingResultArrivedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.dataman.sdk.DataManSystem.OnTrainingResultArrivedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onTrainingResultArrived:(Lcom/solvilio/dataman/sdk/DataManSystem;Ljava/lang/String;)V:GetOnTrainingResultArrived_Lcom_solvilio_dataman_sdk_DataManSystem_Ljava_lang_String_Handler:Com.Solvilio.Dataman.Sdk.DataManSystem/IOnTrainingResultArrivedListenerInvoker, XamarinDataManLibrary\n" +
			"";
		mono.android.Runtime.register ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnTrainingResultArrivedListenerImplementor, XamarinDataManLibrary", DataManSystem_OnTrainingResultArrivedListenerImplementor.class, __md_methods);
	}


	public DataManSystem_OnTrainingResultArrivedListenerImplementor ()
	{
		super ();
		// Only a direct instance of this class calls TypeManager.Activate, which creates the
		// managed peer that later native calls reach.
		if (getClass () == DataManSystem_OnTrainingResultArrivedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Dataman.Sdk.DataManSystem+IOnTrainingResultArrivedListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onTrainingResultArrived (com.solvilio.dataman.sdk.DataManSystem p0, java.lang.String p1)
	{
		n_onTrainingResultArrived (p0, p1);
	}

	private native void n_onTrainingResultArrived (com.solvilio.dataman.sdk.DataManSystem p0, java.lang.String p1);

	/**
	 * Strong references held here keep Java objects alive while the managed peer still needs them.
	 * monodroidClearReferences drops all of them at once.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// refList stays null until the first monodroidAddReference, so clearing before any add
		// does nothing.
		if (refList != null)
			refList.clear ();
	}
}
