/*
 * Connects a Java result-collector listener interface to a managed .NET implementation under Mono
 * for Android. The static block registers the class and its native method table with the runtime.
 * The constructor activates the managed peer. Each listener callback passes its argument unchanged
 * to a native method that the runtime binds to managed code.
 */
package mono.com.solvilio.mobile.barcode.sdk.resultcollector;

public class ResultCollector_ResultCollectorListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.solvilio.mobile.barcode.sdk.resultcollector.ResultCollector.ResultCollectorListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry pairs a native method name and JNI signature with the
		// managed handler and invoker type that back it, and the final empty string ends the
		// table.
		__md_methods = 
			"n_onComplexResultArrived:(Lcom/solvilio/mobile/barcode/sdk/resultcollector/ComplexResult;)V:GetOnComplexResultArrived_Lcom_solvilio_mobile_barcode_sdk_resultcollector_ComplexResult_Handler:Com.Solvilio.Mobile.Barcode.Sdk.Resultcollector.ResultCollector/IResultCollectorListenerInvoker, XamarinDataManLibrary\n" +
			"n_onSimpleResultDropped:(Lcom/solvilio/mobile/barcode/sdk/resultcollector/SimpleResult;)V:GetOnSimpleResultDropped_Lcom_solvilio_mobile_barcode_sdk_resultcollector_SimpleResult_Handler:Com.Solvilio.Mobile.Barcode.Sdk.Resultcollector.ResultCollector/IResultCollectorListenerInvoker, XamarinDataManLibrary\n" +
			"";
		// Runs once when the class loads, so both native methods are bound before any callback can
		// reach them.
		mono.android.Runtime.register ("Com.Solvilio.Mobile.Barcode.Sdk.Resultcollector.ResultCollector+IResultCollectorListenerImplementor, XamarinDataManLibrary", ResultCollector_ResultCollectorListenerImplementor.class, __md_methods);
	}


	public ResultCollector_ResultCollectorListenerImplementor ()
	{
		super ();
		// Only exact instances of this class activate the managed peer here, and subclasses skip
		// this call.
		if (getClass () == ResultCollector_ResultCollectorListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Solvilio.Mobile.Barcode.Sdk.Resultcollector.ResultCollector+IResultCollectorListenerImplementor, XamarinDataManLibrary", "", this, new java.lang.Object[] {  });
	}


	public void onComplexResultArrived (com.solvilio.mobile.barcode.sdk.resultcollector.ComplexResult p0)
	{
		n_onComplexResultArrived (p0);
	}

	private native void n_onComplexResultArrived (com.solvilio.mobile.barcode.sdk.resultcollector.ComplexResult p0);


	public void onSimpleResultDropped (com.solvilio.mobile.barcode.sdk.resultcollector.SimpleResult p0)
	{
		n_onSimpleResultDropped (p0);
	}

	private native void n_onSimpleResultDropped (com.solvilio.mobile.barcode.sdk.resultcollector.SimpleResult p0);

	/**
	 * Holds strong references to objects passed to monodroidAddReference until
	 * monodroidClearReferences empties it.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so an instance that never adds a reference allocates
		// none, and clearing before any add does nothing.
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
