/*
 * Hosts the SDK's navigation flow and turns each way it can end into an activity result for the
 * caller. onCreate copies the launch extras into the shared view model, installs a process-wide
 * crash handler, and sets the navigation graph named by the launch intent. Each ending (a fragment
 * result under torvenor_result, the close button, a crash, or a missing graph) goes through
 * sendIntentResult and then finish. onStop and onStart swap the crash handler out and back in.
 */
package `in`.torvenor.sdk.gateway

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import `in`.torvenor.sdk.gateway.model.TorvenorConfig
import `in`.torvenor.sdk.gateway.viewmodel.TorvenorViewModel
import `in`.torvenor.sdk.kyc.workflow.TorvenorStateObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import `in`.torvenor.sdk.R

class TorvenorActivity : AppCompatActivity(R.layout.torvenor_activity) {
    private var closeButton: ImageView? = null
    private var faqButton: ImageView? = null

    private val viewModel: TorvenorViewModel by viewModels()



    /**
     * Writes the result onto the launch intent itself. Identifiers from the launch intent win over
     * the view model values, except txn_id, which always comes from the view model. The bundle is
     * added last, so its keys replace any of these that share a name. A bundle without
     * response_code gives result code 0.
     */
    private fun sendIntentResult(bundle: Bundle) {
        @Suppress("DEPRECATION")
        // Putting all identifier to the response object.
        intent.putExtra("document_id", intent.getStringExtra("document_id") ?: viewModel.documentId)
        intent.putExtra("txn_id", viewModel.txnId)
        intent.putExtra("customer_identifier", intent.getStringExtra("customer_identifier") ?: viewModel.identifier)
        intent.putExtra("token_id", intent.getStringExtra("token_id") ?: viewModel.tokenId)
        intent.putExtra("mode", intent.getStringExtra("mode") ?: viewModel.mode)

        // Pass through all data of the result bundle
        intent.putExtras(bundle)
        setResult(bundle.getInt("response_code"), intent)
    }
    /**
     * Read when the activity object is built, before onCreate installs the 1004 handler, so it
     * holds the handler the process had before; onStop puts it back.
     */
    val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    override fun onCreate(savedInstanceState: Bundle?) {
        // These values are set before super.onCreate, which is where restored fragments are
        // created, so those fragments find the launch values in the view model. A missing document
        // id or identifier becomes an empty string, while token and mode stay null.
        @Suppress("DEPRECATION")

        viewModel.aarVersion = intent.getStringExtra("aar_version") ?: ""

        viewModel.documentId = intent.getStringExtra("document_id") ?: ""

        viewModel.identifier = intent.getStringExtra("customer_identifier") ?: ""
        viewModel.tokenId = intent.getStringExtra("token_id")
        viewModel.mode = intent.getStringExtra("mode")
        // 0 means no graph was supplied; this is checked after super.onCreate, and the flow then
        // ends with code 1002.
        viewModel.navigationGraph = intent.getIntExtra("navigation_graph", 0)

        // This replaces the handler for the whole process. While started, any uncaught exception is
        // reported as code 1004, and the activity then finishes. If printing the trace fails, an
        // empty trace is sent. The main thread cannot go on after a crash, so its crash is then
        // passed to the previous handler as well.
        Thread.setDefaultUncaughtExceptionHandler { t , e ->
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            var stackTrace = ""
            try {
                e.printStackTrace(pw)
                stackTrace = sw.toString()
            } catch (ex: Exception) {

            }
            sendIntentResult(
                bundleOf(
                    "response_code" to 1004,
                    "message" to e.message,
                    "stack_trace" to stackTrace
                )
            )
            finish()
            if (t === Looper.getMainLooper().thread) defaultUncaughtExceptionHandler?.uncaughtException(t, e)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When an extra is absent, or for additional_data is not a HashMap, the view model
            // keeps its current value.
            viewModel.config = intent.getSerializableExtra("config", TorvenorConfig::class.java) ?: viewModel.config
            viewModel.additionalData = intent.getSerializableExtra("additional_data", HashMap::class.java) as? HashMap<String, String> ?: viewModel.additionalData
        } else {
            @Suppress("DEPRECATION")
            // Config data from the torvenor sdk.
            viewModel.config = intent.getSerializableExtra("config") as? TorvenorConfig ?: viewModel.config
            @Suppress("DEPRECATION")
            // Additional data values which are supplied from the SDK.
            intent.getSerializableExtra("additional_data")?.let {
                viewModel.additionalData = it as HashMap<String, String>
            }
        }


        super.onCreate(savedInstanceState)
        // Any fragment result under "torvenor_result" ends the flow. A failure to delete the cache
        // folder is ignored.
        supportFragmentManager.setFragmentResultListener("torvenor_result", this) { _, bundle ->
            sendIntentResult(bundle)
            // Delete the torvenor cache folder.
            try {
                File("$cacheDir${File.separator}torvenor").deleteRecursively()
            } catch (ex: Exception) { }
            finish()
        }
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        val navController = navHostFragment.navController

        if (viewModel.navigationGraph != 0) {
            navController.setGraph(viewModel.navigationGraph)
        } else {
            sendIntentResult(bundleOf("response_code" to 1002))
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        // Views are looked up and listeners rebound on each resume, so any config change made in
        // the view model while paused takes effect here.
        closeButton = findViewById(R.id.closeButton)
        faqButton = findViewById(R.id.faqButton)

        Log.d("TAG", "onResume: ${viewModel.config.faqButton}")
   // The FAQ button shows only when the config supplies a background resource. Tapping it
   // broadcasts to this app's own package with itemClick faq and the current state, and the flow
   // keeps running.
   if(viewModel.config.faqButton!=null){
       faqButton?.setBackgroundResource(viewModel.config.faqButton!!)
       faqButton?.visibility = View.VISIBLE
       faqButton?.setOnClickListener {
           val intent = Intent()
           Log.d("TAG", "onResume: faq")
           intent.action = "toolbar_item_click"
           intent.setPackage(packageName)
           intent.putExtra("itemClick", "faq")
           intent.putExtra("currentState", viewModel.currentState.get() as TorvenorStateObject? )
           Log.d("TAG", "loadWebviewWithGivenUrl: ${viewModel.currentState.get() }")
           sendBroadcast(intent)
       }
   }else{
       faqButton?.visibility = View.GONE
   }
        // Close sends the same kind of broadcast with itemClick close, then ends the flow with
        // -1000 and the close message string.
        if(viewModel.config.closeButton!=null){
            closeButton?.setBackgroundResource(viewModel.config.closeButton!!)
            closeButton?.visibility = View.VISIBLE
            closeButton?.setOnClickListener {
                val intent = Intent()
                intent.action = "toolbar_item_click"
                intent.setPackage(packageName)
                intent.putExtra("itemClick", "close")
                intent.putExtra("currentState", viewModel.currentState.get() as TorvenorStateObject? )
                Log.d("TAG", "loadWebviewWithGivenUrl: ${viewModel.currentState.get() }")
                sendBroadcast(intent)
                sendIntentResult(bundleOf("response_code" to -1000, "message" to resources.getString(R.string.close_message)))
                finish()
            }
        }else{
            closeButton?.visibility = View.GONE

        }

    }
    /** The 1004 handler that onStop takes out, put back when the screen starts again. */
    private var crashHandler: Thread.UncaughtExceptionHandler? = null
    override fun onStart() {
        super.onStart()
        // On the first start crashHandler is still null, so the handler set in onCreate stays in
        // place.
        crashHandler?.let { Thread.setDefaultUncaughtExceptionHandler(it) }
    }
    override fun onStop() {
        // After this point, crashes no longer go to the 1004 handler, until onStart.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler)
        super.onStop()
    }

}
