/*
 * Displays account devices in a RecyclerView, inflating one item row per device. Lists passed to
 * submitList are diffed through DeviceDiffCallback. Each holder fills its row from the device and
 * sends taps on the deauthorize button to onDeviceClick, which the owner assigns;
 * ShowDeauthorizeDialog has a matching function type.
 */
package app.devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.account.devices.UiAccountDevice
import com.evsanor.pressreader.android.databinding.ItemDeviceBinding
import com.evsanor.theborneopost.android.R
import java.text.SimpleDateFormat
import java.util.Locale

public class DeviceAdapter() : ListAdapter<UiAccountDevice, DeviceAdapter.DeviceViewHolder>(DeviceDiffCallback) {
    /**
     * Every holder reaches this through the inner class, and the fixed US locale keeps the
     * month.day.year pattern independent of the device's locale settings.
     */
    public val dateFormat: SimpleDateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.US)

    /**
     * This is a no-op until replaced, so taps before assignment do nothing.
     */
    public var onDeviceClick: (UiAccountDevice) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DeviceViewHolder {
        val binding = ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, i: Int) {
        holder.bind(getItem(i))
    }

    public object DeviceDiffCallback : DiffUtil.ItemCallback<UiAccountDevice>() {
        /**
         * Equality decides whether a row that is already matched has to be rebound.
         */
        override fun areContentsTheSame(oldItem: UiAccountDevice, newItem: UiAccountDevice): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItem: UiAccountDevice, newItem: UiAccountDevice): Boolean {
            // Rows are matched by activation number, so a device whose details change keeps its row
            // instead of being removed and re-added.
            return oldItem.activationNumber == newItem.activationNumber
        }
    }

    public inner class DeviceViewHolder(public val binding: ItemDeviceBinding) : RecyclerView.ViewHolder(binding.root) {
        public fun bind(device: UiAccountDevice) {
            // The current device cannot deauthorize itself
            binding.deauthorize.visibility = if (!device.isCurrentDevice) View.VISIBLE else View.GONE
            // The current device shows a fixed label in place of its last active date, which is
            // otherwise inserted into the localized date string.
            val string = if (device.isCurrentDevice) {
                itemView.context.getString(R.string.device_management_this_device)
            } else {
                val format = itemView.context.getString(R.string.device_management_date)
                String.format(format, dateFormat.format(device.lastActiveAt))
            }
            binding.lastActive.text = string
            binding.name.text = device.clientName
            binding.deauthorize.setOnClickListener { onDeviceClick(device) }
        }
    }
}
