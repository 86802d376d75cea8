/*
 * Deletes the selected My Library items once the user confirms. Each unprotected selected item
 * goes through DeleteItemFunction on the model's repository. The per-item results are collected
 * into one list, mapped by DeletionResultMapper and then by DeletionMapper, and the final value
 * reaches DeletionSuccessHandler. The work is subscribed on the io scheduler and observed on the
 * main thread; failures are only logged.
 */
package app.dialogs

import app.auth.providers.FunctionAdapter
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
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val repository = model.libraryRepository
        // protected items are left out of the deletion
        val items = model.selectedItems.filterNot { (it as UserItem).isProtected }
        // flatMapSingle subscribes each item's deletion without waiting for the previous one, and
        // toList emits a single list only after all of them finish. Any one failed deletion fails
        // the whole chain.
        val deletions = io.reactivex.Observable.fromIterable(items)
            .flatMapSingle(SingleFunctionAdapter(DeleteItemFunction(0, repository)))
            .toList()
        val results = deletions.map(FunctionAdapter(2, DeletionResultMapper.INSTANCE))
        val single = results.flatMap(MapperFunctionAdapter(0, DeletionMapper(0, model)))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        // An error is logged as a warning and is not shown to the user.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(SuccessConsumerAdapter(0, DeletionSuccessHandler(0, model)), io.reactivex.functions.Consumer<Throwable> { android.util.Log.w("DeleteConfirmDialog", "Deleting items failed", it) })
        single.subscribe(observer)
        // The observer is added to the model's disposables, so it is disposed together with the
        // model's other subscriptions.
        model.disposables.add(observer)
    }
}
