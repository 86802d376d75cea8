package app.imageloader

import app.catalog3.Country
import app.config.DisplayUtils

// Appends the country flag image path, sized for the screen density, to the given base URL.
internal class FlagUrlLambda(val source: CountryFlagSource, val country: Country) : (String) -> String
{
  override operator fun invoke(baseUrl: String): String
  {
    val density = DisplayUtils.density
    // Density picks the flag size: 3 or more gives 96, 2 to 3 gives 64, above 1 or a large screen
    // gives 48, otherwise 32.
    val flagSize = when
    {
      density >= 3 -> 96
      density >= 2 -> 64
      density > 1 || DisplayUtils.isLargeScreen() -> 48
      else -> 32
    }

    // For example, density 2 and ISO code "fr" append "flags/countries/64/fr.png" to the base URL.
    return baseUrl + "flags/countries/" + flagSize + "/" + country.isoCode + ".png"
  }
}
