/*
 * Holds the map from analytics source to its use case, exposing the given map itself as useCases.
 */
package app.di5

import app.share.AccountDetailsViewModel as SharingUseCase

class SharingUseCases(sharingUseCase: Map<AnalyticsSource, SharingUseCase>) {

    val useCases: Map<AnalyticsSource, SharingUseCase> = sharingUseCase
}
