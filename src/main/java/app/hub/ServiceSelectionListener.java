/*
 * Keeps the hub view model's selected service in step with an adapter view's selection: each
 * selection looks up the Service at that adapter position and stores it in the view model's
 * service state.
 */
package app.hub;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.publications.hub.PublicationHubViewModel;

import com.evsanor.pressreader.android.core.Service;

public final class ServiceSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ArrayAdapter<Service> serviceAdapter;
    public final PublicationHubViewModel viewModel;
    
    public ServiceSelectionListener(ArrayAdapter<Service> serviceAdapter, PublicationHubViewModel viewModel)
    {
        this.serviceAdapter = serviceAdapter;
        this.viewModel = viewModel;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Service item = serviceAdapter.getItem(position);
        viewModel.getServiceState().setValue(item);
    }
    
    /**
     * Clearing the selection leaves the last stored service in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
