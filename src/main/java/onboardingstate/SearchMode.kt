/*
 * Two modes: the publications list or a publication search.
 */
package onboardingstate

/**
 * Which list the onboarding screen shows: the publications to pick from, or the results of a
 * publication search.
 */
enum class SearchMode {
    Publications,
    PublicationsSearch
}
