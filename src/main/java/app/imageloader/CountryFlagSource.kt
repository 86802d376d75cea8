/*
 * Builds flag image URLs for a country by mapping each image base URL of the first reachable
 * sharing service through FlagUrlLambda.
 */
package app.imageloader

import app.catalog2.ServiceUrls
import app.catalog3.Country
import app.di5.AppRoot

class CountryFlagSource
{
  fun flagsFor(country: Country) =
    ServiceUrls.imageUrls(AppRoot.getInstance().getSharing().filterReachable(true).first())
      .map(FlagUrlLambda(this, country) as (Any) -> String)
}
