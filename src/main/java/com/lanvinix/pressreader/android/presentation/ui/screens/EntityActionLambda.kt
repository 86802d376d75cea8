/*
 * Forwards a chosen category entity as OnCategoryClicked, which the view model turns into a
 * NavigationEvent.OpenCategory emission.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity

internal class EntityActionLambda(private val onAction: (CatalogAction) -> Unit) : Function1<PublicationCategoryEntity, Unit> {
    override fun invoke(entity: PublicationCategoryEntity) { onAction(CatalogAction.OnCategoryClicked(entity)) }
}
