/*
 * Shows a grid of UPI apps from a serialized payment request, opens the chosen app with the
 * request's UPI URI, and reports the result to a UpiListener. withPayments builds a fresh sheet
 * carrying the request, and onCreateView reads it back to fill the grid. A tap calls launchUpiApp,
 * and the app's answer returns through activityLauncher to handleUpiResult. The paymentDone flag,
 * shared with onDismiss, makes the listener hear once per sheet. attachListener must run before
 * any result or dismissal, because upiListener is lateinit.
 */
package torvenor.payments

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import `in`.torvenor.sdk.kyc.upiflow.TorvenorUpiTransactionDetails
import java.util.Locale

class UpiMandateBottomSheet : BottomSheetDialogFragment(), UpiAppAdapter.UpiAppSelectListener{

    private lateinit var adapter: UpiAppAdapter
    /**
     * Holds -1 while no UPI app is open. launchUpiApp sets it just before launching, and the
     * result callback resets it afterwards.
     */
    private var activityRequestCode = -1
    lateinit var upiListener: UpiListener
    lateinit var hostActivity:FragmentActivity
    lateinit var paymentRequest: UpiPaymentRequest
    lateinit var upiApps:ArrayList<UpiApp>
    lateinit var rvUpiApps:RecyclerView
    var paymentDone = false

    // One implementation of the response parse: upi.UpiUtils and upi.UpiResponseParser point here.
    companion object {
    /**
     * Splits on "&" and then "=". A pair without "=" gets "", so "a=1&b" gives {a=1, b=""}. Text
     * after a second "=" is dropped ("k=a=b" gives k to "a"), and toMap keeps the last of any
     * duplicate key.
     */
    fun parseQuery(queryString:String):Map<String,String>{
        return queryString.split("&").map {
            val splitQuery = it.split("=")
            return@map splitQuery[0] to splitQuery.getOrElse(1) { "" }
        }.toMap()
    }

    /**
     * Keys are matched case-sensitively. A missing Status counts as FAILURE. valueOf throws on any
     * text naming no TransactionStatus constant, and handleUpiResult catches that.
     * "txnId=T1&Status=success" gives SUCCESS, with the other fields null.
     */
    fun parseResponse(response:String): TorvenorUpiTransactionDetails {
        val map = parseQuery(response)
        val transactionId = map["txnId"]
        val responseCode = map["responseCode"]
        val approvalRefNo = map["ApprovalRefNo"]
        val transactionRefId = map["txnRef"]
        val status = map["Status"]?.uppercase(Locale.getDefault()) ?: TransactionStatus.FAILURE.name
        return TorvenorUpiTransactionDetails(transactionId,responseCode,approvalRefNo, TransactionStatus.valueOf(status),transactionRefId,"")
    }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. handleUpiResult decides from the "response" extra, not from
     * resultCode.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleUpiResult(it.data, activityRequestCode, it.resultCode)
        activityRequestCode = -1
    }

    override fun launchUpiApp(selectedApp: UpiApp) {
        val uri = Uri.parse(paymentRequest.upiPayloadIntent)
        val intent = Intent(Intent.ACTION_VIEW,uri)
        // Setting the package restricts the intent to the selected app instead of letting the
        // system choose.
        intent.`package` = selectedApp.packageName
        // 10110 marks a result coming back from a launched UPI app
        activityRequestCode = 10110
        activityLauncher.launch(intent)
    }

    private fun setupRecyclerView(view: View){
        rvUpiApps = view.findViewById(R.id.rv_torvenor_sheet)
        rvUpiApps.setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(hostActivity,3)
        rvUpiApps.layoutManager = gridLayoutManager
        adapter = UpiAppAdapter(hostActivity,upiApps,this)
        rvUpiApps.adapter = adapter
    }

    /**
     * Returns a new sheet, not this one, so callers must show the returned instance. The
     * "mandateUpiObj" key must match the one read in onCreateView.
     */
    fun withPayments(upiPayments: UpiPaymentRequest): UpiMandateBottomSheet{
        val bottomSheet = UpiMandateBottomSheet()
        val extras = Bundle()
        extras.putSerializable("mandateUpiObj",upiPayments)
        bottomSheet.arguments = extras
        return bottomSheet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assigned before setupRecyclerView, which uses it for the layout manager and adapter.
        hostActivity = requireActivity()
        val view = inflater.inflate(R.layout.upi_mandate_sheet, container, false)
        val upiObj = arguments?.getSerializable("mandateUpiObj")
        // Without the argument set by withPayments, this cast throws.
        paymentRequest = upiObj as UpiPaymentRequest
        upiApps = paymentRequest.availableUpiApps
        setupRecyclerView(view)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs for every dismissal, including the one in handleUpiResult. There
        // paymentDone is already true, so no cancel is reported.
        if (!paymentDone) {
            // A swipe dismisses twice (the dialog cancels itself and the sheet's callback dismisses): answer once.
            paymentDone = true
            upiListener.onUpiResult(false,"Cancelled by user",1102)
        }
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    // Swiped away: a dismissal, so onDismiss reports "Cancelled by user".
                    dismiss()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Expects the view's parent to sit in a CoordinatorLayout whose params carry the sheet
        // behavior.
        val parent = view.parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val parentBehavior = params.behavior
        if (parentBehavior is BottomSheetBehavior<*>) {
            parentBehavior.addBottomSheetCallback(bottomSheetCallback)
            // Opens fully rather than at the peek height.
            parentBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun handleUpiResult(data: Intent?, actReqCode: Int, resultCode: Int) {
        // Results arriving under any other code are ignored.
        if(actReqCode == 10110) {
            var status = false
            var message = "UPI authentication failure"
            // These failure defaults (1104) stand when the intent or its "response" extra is null.
            var code = 1104
            if (data != null) {
                data.extras?.keySet()?.map { key -> key to data.extras?.get(key) }
                val response = data.getStringExtra("response")
                if (response != null) {
                    try {
                        val txnDetails = parseResponse(response)
                        // Only SUCCESS gives status true and code 1103.
                        when(txnDetails.transactionStatus) {
                            TransactionStatus.SUCCESS -> {
                                message = "Mandate created successfully"
                                status = true
                                code = 1103
                            }
                            else -> {
                                message = "UPI authentication failure"
                                code = 1104
                            }
                        }
                    }catch (ex:Throwable){
                        status = false
                        message = "UPI authentication failure"
                        code = 1104
                    }
                }
            }
            // Set before dismiss so the onDismiss it triggers skips the cancel report. The
            // listener is then told the parsed outcome.
            paymentDone = true
            dismiss()
            upiListener.onUpiResult(status,message,code)
        }
    }

    fun attachListener(upiListener:UpiListener){
        this.upiListener = upiListener
    }
}
