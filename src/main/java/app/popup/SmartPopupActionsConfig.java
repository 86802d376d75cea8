/*
 * Works out which article popup actions are offered, as a set of boolean flags. The constructor
 * sets a baseline from the app configuration, the feature flags and the service.
 * applyPublisherRestrictions ANDs in the library item's switches, and fromJson then ANDs in a JSON
 * object whose true values switch actions off, so each of these layers can only turn flags off.
 * forArticle instead overwrites most of the baseline for standalone articles. toString renders the
 * resulting flags in the text-view API form.
 */
package app.popup;

import android.text.TextUtils;
import android.util.Log;

import app.article2.Article;
import app.config.AppConfig;
import app.di5.AppRoot;
import app.downloads.ServiceReachability;
import app.library.LibraryItem;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

public final class SmartPopupActionsConfig {
    /**
     * Flags that nothing here assigns, such as pageViewingEnabled and textViewingEnabled, keep the
     * Java default of false.
     */
    public boolean voteEnabled;
    public boolean copyingEnabled;
    public boolean listeningEnabled;
    public boolean generalSharingEnabled;
    public boolean pageViewingEnabled;
    public boolean textViewingEnabled;
    public boolean facebookSharingEnabled;
    public boolean twitterSharingEnabled;
    public boolean emailSharingEnabled;
    public boolean instapaperSharingEnabled;
    public boolean evernoteSharingEnabled;
    public boolean onenoteSharingEnabled;
    public boolean commentingEnabled;
    public boolean bookmarksEnabled;
    public boolean translationEnabled;
    public boolean managePostEnabled = false;
    public boolean printingEnabled;
    /** Which parts the popup shows: the article header, the footer, the text settings, the translate tools. */
    public boolean showHeader = true;
    public boolean showFooter = true;
    public boolean showTextSettings;
    public boolean showTranslateTools;

    public SmartPopupActionsConfig(Service service) {
        AppConfig appConfiguration = AppRoot.getInstance().getAppConfiguration();
        ServiceReachability sharing = AppRoot.getInstance().getSharing();
        // Every action gated on this flag is off in the simplified SDK mode, when the
        // service is null or restricted, or sharing reports a reachable service.
        boolean disabled = appConfiguration.getAppMode().isSdkSimplifiedMode() || (service == null || service.restricted || sharing.hasReachableService());
        // Each gated flag is false when disabled is set, and otherwise follows its own feature
        // switch; for example, disabled false with isVoteEnabled true gives voteEnabled true.
        this.voteEnabled = (disabled || !appConfiguration.getFeatureFlags().isVoteEnabled()) ? false : true;
        // Copying ignores the disabled flag and depends only on the toolbar copy setting.
        this.copyingEnabled = appConfiguration.getReadingSettings().isArticleToolbarCopyEnabled();
        this.generalSharingEnabled = (disabled || appConfiguration.getFeatureFlags().isHideSharing()) ? false : true;
        // Per-network sharing follows only the disabled flag, because the hide-sharing flag
        // affects generalSharingEnabled alone.
        this.facebookSharingEnabled = !disabled;
        this.twitterSharingEnabled = !disabled;
        this.emailSharingEnabled = !disabled;
        this.instapaperSharingEnabled = !disabled;
        this.evernoteSharingEnabled = !disabled;
        this.onenoteSharingEnabled = !disabled;
        this.commentingEnabled = (disabled || !appConfiguration.getFeatureFlags().isCommentsEnabled()) ? false : true;
        // The || short-circuits here: a null service already makes disabled true, so
        // bookmarksSupported is read only on a non-null service.
        this.bookmarksEnabled = (disabled || !appConfiguration.getFeatureFlags().isBookmarksEnabled() || !service.bookmarksSupported) ? false : true;
        this.listeningEnabled = (disabled || !appConfiguration.getReadingSettings().isArticleToolbarListenButtonEnabled()) ? false : true;
        this.translationEnabled = (disabled || !appConfiguration.getFeatureFlags().isTranslateEnabled()) ? false : true;
        Log.v("SmartPopupActionsConfig", "Translate enable from features: " + this.translationEnabled);
    }

    /**
     * Builds the baseline for the service, then ANDs each flag with the item's restriction, so the
     * item can turn an action off but never on. A null item leaves the baseline as it is.
     */
    public static SmartPopupActionsConfig applyPublisherRestrictions(LibraryItem libraryItem, Service service) {
        SmartPopupActionsConfig smartPopupActionsConfig = new SmartPopupActionsConfig(service);
        if (libraryItem != null) {
            smartPopupActionsConfig.voteEnabled &= !libraryItem.voteDisabled;
            smartPopupActionsConfig.copyingEnabled &= !libraryItem.copyArticleDisabled;
            // Listening survives only if the baseline allowed it and the item supports radio or
            // has audio enabled.
            smartPopupActionsConfig.listeningEnabled &= libraryItem.isRadioSupported() || libraryItem.audioEnabled;
            smartPopupActionsConfig.generalSharingEnabled = smartPopupActionsConfig.generalSharingEnabled;
            smartPopupActionsConfig.facebookSharingEnabled &= !libraryItem.facebookDisabled;
            smartPopupActionsConfig.twitterSharingEnabled &= !libraryItem.twitterDisabled;
            smartPopupActionsConfig.emailSharingEnabled &= !libraryItem.articleEmailSharingDisabled;
            smartPopupActionsConfig.instapaperSharingEnabled &= !libraryItem.instapaperDisabled;
            smartPopupActionsConfig.evernoteSharingEnabled &= !libraryItem.evernoteDisabled;
            smartPopupActionsConfig.onenoteSharingEnabled &= !libraryItem.onenoteDisabled;
            smartPopupActionsConfig.commentingEnabled &= !libraryItem.commentsDisabled;
            smartPopupActionsConfig.bookmarksEnabled &= !libraryItem.bookmarksRestricted;
            smartPopupActionsConfig.translationEnabled &= !libraryItem.translationDisabled;
        }
        Log.v("SmartPopupActionsConfig", "Translate disabled by publisher: " + smartPopupActionsConfig.translationEnabled);
        return smartPopupActionsConfig;
    }

    /**
     * Applies the publisher restrictions first, then the JSON switches, where true disables the
     * matching action. Each key must be present, because get returns null for a missing key and
     * getAsBoolean would then throw.
     */
    public static SmartPopupActionsConfig fromJson(JsonObject jsonObject, LibraryItem libraryItem, Service service) {
        SmartPopupActionsConfig applyPublisherRestrictions = applyPublisherRestrictions(libraryItem, service);
        applyPublisherRestrictions.emailSharingEnabled &= !jsonObject.get("emailSharing").getAsBoolean();
        applyPublisherRestrictions.translationEnabled &= !jsonObject.get("translation").getAsBoolean();
        applyPublisherRestrictions.listeningEnabled &= !jsonObject.get("sound").getAsBoolean();
        applyPublisherRestrictions.commentingEnabled &= !jsonObject.get("comments").getAsBoolean();
        // The single blogging key clears the facebook, twitter and onenote sharing flags together.
        applyPublisherRestrictions.facebookSharingEnabled &= !jsonObject.get("blogging").getAsBoolean();
        applyPublisherRestrictions.twitterSharingEnabled &= !jsonObject.get("blogging").getAsBoolean();
        applyPublisherRestrictions.onenoteSharingEnabled &= !jsonObject.get("blogging").getAsBoolean();
        Log.v("SmartPopupActionsConfig", "Translate enable from json: " + applyPublisherRestrictions.translationEnabled);
        return applyPublisherRestrictions;
    }

    /**
     * Starts from the baseline but overwrites most flags, so the disabled gating does not apply to
     * them; copying and translation keep their baseline values. The service must be non-null,
     * because bookmarksSupported is read directly.
     */
    public static SmartPopupActionsConfig forArticle(Service service, Article article) {
        AppConfig appConfiguration = AppRoot.getInstance().getAppConfiguration();
        SmartPopupActionsConfig smartPopupActionsConfig = new SmartPopupActionsConfig(service);
        smartPopupActionsConfig.bookmarksEnabled = service.bookmarksSupported;
        // Listening needs an article with a non-empty byline plus the toolbar listen setting; a
        // null article or an empty byline gives false.
        smartPopupActionsConfig.listeningEnabled = (article == null || TextUtils.isEmpty(article.byline) || !appConfiguration.getReadingSettings().isArticleToolbarListenButtonEnabled()) ? false : true;
        smartPopupActionsConfig.voteEnabled = false;
        // General sharing is on unless hide-sharing is set, regardless of the disabled flag, while
        // per-network sharing, voting and commenting are forced off below.
        smartPopupActionsConfig.generalSharingEnabled = true ^ appConfiguration.getFeatureFlags().isHideSharing();
        smartPopupActionsConfig.facebookSharingEnabled = false;
        smartPopupActionsConfig.twitterSharingEnabled = false;
        smartPopupActionsConfig.emailSharingEnabled = false;
        smartPopupActionsConfig.instapaperSharingEnabled = false;
        smartPopupActionsConfig.evernoteSharingEnabled = false;
        smartPopupActionsConfig.onenoteSharingEnabled = false;
        smartPopupActionsConfig.commentingEnabled = false;
        return smartPopupActionsConfig;
    }

    @Override
    public final String toString() {
        // Printing and manage_post are always written as false, whatever printingEnabled and
        // managePostEnabled hold, and vote_disabled is the inverse of voteEnabled.
        return "TextViewAPI.ActionsConfig( {config:{ ui:{ Bookmarks:{ enable:" + this.bookmarksEnabled + "}, Comments:{ enablePost:" + this.commentingEnabled + "}}}, restrictions:{ vote_disabled:" + (!this.voteEnabled) + " }, actionsSupported:{ printing:" + Boolean.FALSE + ", copying:" + this.copyingEnabled + ", listening:" + this.listeningEnabled + ", generalSharing:" + this.generalSharingEnabled + ", pageViewing:" + this.pageViewingEnabled + ", textViewing:" + this.textViewingEnabled + ", facebookSharing:" + this.facebookSharingEnabled + ", twitterSharing:" + this.twitterSharingEnabled + ", emailSharing:" + this.emailSharingEnabled + ", instapaperSharing:" + this.instapaperSharingEnabled + ", evernoteSharing:" + this.evernoteSharingEnabled + ", commenting:" + this.commentingEnabled + ", onenoteSharing:" + this.onenoteSharingEnabled + ", translation:" + this.translationEnabled + ",  manage_post: " + Boolean.FALSE + "  }})";
    }
}
