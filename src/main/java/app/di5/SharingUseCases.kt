package app.di5

import app.share.SharingUseCase

/**
 * The map passed in is kept as given; changes to it show through useCases.
 */
class SharingUseCases(sharingUseCase: Map<VideoItem, SharingUseCase>) {

    val useCases: Map<VideoItem, SharingUseCase> = sharingUseCase
}
