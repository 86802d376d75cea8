package app.dialogs

import adapters.FunctionAdapter
import adapters.SingleFunctionAdapter
import android.content.DialogInterface
import app.handlers.DeletionMapper
import app.handlers.DeletionSuccessHandler
import app.handlers.MapperFunctionAdapter
import app.handlers.MyLibraryViewModel
import app.handlers.SuccessConsumerAdapter
import library.UserItem
import repository.DeleteItemFunction
import repository.DeletionResultMapper

class DeleteConfirmDialogListener(
    val model: MyLibraryViewModel
) : DialogInterface.OnClickListener {
    /**
     * Deletes the selected items one by one, then maps the results and reports success to the
     * model.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is closed before the deletion starts.
        dialog.dismiss()
        val repository = model.libraryRepository
        // protected items are left out of the deletion
        val items = model.selectedItems.filterNot { (it as UserItem).isProtected }
        // Each remaining item gets its own delete call, and the results are gathered into one
        // list.
        val deletions = ax.p_2.j(items)
            .h(SingleFunctionAdapter(DeleteItemFunction(0, repository)))
            .q()
        val results = px.r_2(deletions, FunctionAdapter(2, DeletionResultMapper.INSTANCE))
        val single = px.m_2(results, MapperFunctionAdapter(0, DeletionMapper(0, model)))
            .m(bx.a_2.a())
            .s(yx.a_2.c)
        val observer = jx.g_2(SuccessConsumerAdapter(0, DeletionSuccessHandler(0, model)), hx.a_2.e)
        single.d(observer)
        // The observer is kept in the model's disposables so it can be released together with the
        // model.
        model.disposables.b(observer)
    }
}
