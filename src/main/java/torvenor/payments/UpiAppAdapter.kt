/*
 * Fills a RecyclerView grid from a fixed list of UpiApp items, one upi_app_item cell per app
 * showing its name and icon; a tap passes that cell's UpiApp to the listener.
 */
package torvenor.payments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The sheet's grid: one cell (icon and name) per UPI app; a tap hands the app to the listener. */
class UpiAppAdapter(
    private val context: Context,
    private val upiApps: List<UpiApp>,
    private val listener: UpiAppSelectListener
) : RecyclerView.Adapter<UpiAppAdapter.AppViewHolder>() {

    interface UpiAppSelectListener {
        fun launchUpiApp(selectedApp: UpiApp)
    }

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_upi_app_icon)
        val name: TextView = view.findViewById(R.id.tv_upi_app_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppViewHolder(LayoutInflater.from(context).inflate(R.layout.upi_app_item, parent, false))

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = upiApps[position]
        holder.name.text = app.appName
        // The icon is transient, so an app read by Gson or passed through serialized arguments has
        // a null icon, and the cell then shows no image.
        holder.icon.setImageDrawable(app.appIcon)
        holder.itemView.setOnClickListener { listener.launchUpiApp(app) }
    }

    override fun getItemCount() = upiApps.size
}
