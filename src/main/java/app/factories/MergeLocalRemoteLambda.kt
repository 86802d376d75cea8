package app.factories

import book.MyLibraryBook
import books.BookListEmpty

class MergeLocalRemoteLambda : (List<MyLibraryBook>, List<BookListEmpty>) -> Pair<List<BookListEmpty>, Set<String>> {
    override public fun invoke(
            local: List<MyLibraryBook>,
            remote: List<BookListEmpty>
    ): Pair<List<BookListEmpty>, Set<String>> {
        // Для всех локальных айтемов, которые не нашли себе пары в списке,
        // полученном с сервера, вызываем удаление.
        for (item in local) {
            // A local book is kept only if some remote entry has an id matching its cid as text.
            val exists = remote.any {
                item.getCid() == it.getId().toString()
            }
            // Deletion happens as a side effect before the result is built.
            if (!exists) item.delete()
        }
        // Находим среди полученных с сервера элементов те, которых нет
        // вообще среди локальных, и собираем их идентификаторы.
        return Pair(
                remote,
                remote.filter { publication ->
                    !local.any { item ->
                        item.getCid() == publication.getId().toString()
                    }
                }.mapTo(LinkedHashSet<String>()) { it.getId().toString() }
        )
    }

    companion object {
        val INSTANCE: MergeLocalRemoteLambda = MergeLocalRemoteLambda()
    }
}
