/*
 * A holder for the Source enum, whose only constant is CAROUSEL.
 */
package analytics

/** Video analytics: where a played video was started from. */
class VideoEvent {
    enum class Source { CAROUSEL }
}
