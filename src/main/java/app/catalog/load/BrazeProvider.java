/*
 * Factory that builds a new CaptionedCardManager from a Braze instance and a BrazeBannerMapper on
 * each get call. The Braze instance comes from the factory passed in; the mapper comes from the
 * shared BrazeBannerMapperFactory singleton.
 */
package app.catalog.load;

import app.providers2.BrazeBannerMapper;
import bannermapping.BrazeBannerMapperFactory;
import com.braze.Braze;

public final class BrazeProvider implements factories.Factory2 {

    public final providers.InstanceProvider<Braze> brazeProvider;

    public final providers.InstanceProvider<BrazeBannerMapper> bannerMapperProvider;

    public BrazeProvider(factories.Factory2 brazeFactory) {
        // The singleton factory is cast through the raw InstanceProvider type so it can be stored
        // as a provider of BrazeBannerMapper.
        BrazeBannerMapperFactory mapperFactory = BrazeBannerMapperFactory.InstanceHolder.INSTANCE;

        this.brazeProvider = brazeFactory;
        this.bannerMapperProvider = (providers.InstanceProvider<BrazeBannerMapper>) (providers.InstanceProvider) mapperFactory;
    }

    @Override
    public final Object get() {
        // The Braze provider is asked first, then the mapper provider, on every call; nothing is
        // cached here.
        Braze braze = this.brazeProvider.get();
        BrazeBannerMapper bannerMapper = this.bannerMapperProvider.get();
        return new CaptionedCardManager(braze, bannerMapper);
    }
}
