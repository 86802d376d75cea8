package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import decoration.VerticalSpacingDecoration
import app.catalog.ui.LayoutMode
import app.handlers.MyLibraryViewModel
import app.dialogs.ClearSelectionClickListener
import app.dialogs.DeleteConfirmClickListener
import app.dialogs.SelectAllClickListener
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Downloaded items shown as a grid whose column count comes from resources, so it can differ
 * between device configurations.
 */
open class DownloadedView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val columns: Int
    val downloadsRecyclerView: RecyclerView?

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_view_expanded, this)

        val col = TypedValue()
        // Reads the raw resource value with reference resolution; for an integer resource, data
        // holds the number.
        resources.getValue(R.integer.download_expanded_view_cols, col, true)
        columns = col.data
        Log.d("DeviceInfo", "Columns = $columns")
        val layoutManager = GridLayoutManager(context, columns)

        findViewById<View>(R.id.downloads_placeholder)
        // Safe call, since a layout variant may lack the list, leaving downloadsRecyclerView null.
        downloadsRecyclerView = findViewById<RecyclerView>(R.id.downloads_recycler_view)?.apply {
            this.layoutManager = layoutManager
            addItemDecoration(VerticalSpacingDecoration(resources.getDimension(R.dimen.keyline_1).toInt()))
        }

        findViewById<ProgressBar>(R.id.progress_bar)
    }

    /**
     * Binds the list to the library model: the placeholder shows while it has no items (the
     * model's loading state is its selection mode). The subscription ends with the model.
     */
    fun bindModel(model: MyLibraryViewModel) {
        val placeholder = findViewById<View>(R.id.downloads_placeholder)
        model.disposables.add(model.itemsSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { placeholder.isVisible = it.isEmpty() })
    }

    /**
     * Swaps the layout manager for the mode. Modes other than Grid and List leave it unchanged.
     */
    private fun setMode(mode: LayoutMode) {

        downloadsRecyclerView?.let { recyclerView ->
            if (mode == LayoutMode.Grid) {
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, columns)
            } else if (mode == LayoutMode.List) {
                // List mode still uses a grid when the user setting enables it, with a separate
                // column count from download_list_view_columns.
                val layoutManager = if (!AppRoot.getInstance().userSettings.isGridEnabled)
                    LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                else
                    GridLayoutManager(
                        recyclerView.context,
                        recyclerView.resources.getInteger(R.integer.download_list_view_columns),
                        RecyclerView.VERTICAL,
                        false
                    )
                recyclerView.layoutManager = layoutManager
            }
        }
    }
}

/**
 * Binds the library toolbar actions to the model: they are activated while the model is in edit
 * mode. The subscription is kept in the view's actions, so it ends when the view leaves the window.
 * Written here, beside the other view the model binds, because ToolbarActionsView is built without
 * the model.
 */
fun ToolbarActionsView.bindModel(model: MyLibraryViewModel) {
    actions.add(model.editModeSubject.subscribe { isActivated = it })
    findViewById<View>(R.id.select_all).setOnClickListener(SelectAllClickListener(model))
    findViewById<View>(R.id.delete).setOnClickListener(DeleteConfirmClickListener(this, model))
    findViewById<View>(R.id.clear_selection).setOnClickListener(ClearSelectionClickListener(model))
}
