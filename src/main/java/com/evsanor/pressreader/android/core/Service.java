/*
 * Holds one service account: its stored settings, its sign-in state and the account flags the
 * server's data fills in, all as public fields that other classes set directly. Most accessors are
 * aliases over a few fields, so id, name, activationId, photoUrl and accountType each answer under
 * several method names. Every subscription answer comes from subscriptionInfo and treats a missing
 * status as no subscription. A service parcels only its name and is resolved back through
 * NewspaperUtils.findService, which is why isCurrent can compare instances with ==.
 */
package com.evsanor.pressreader.android.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evsanor.pressreader.android.view.model.UserInfo;

import app.calmenia.DqActivation;
import app.di5.AppRoot;
import app.calrilor.handlers.NewspaperUtils;
import app.downloads.SubscriptionInfo;
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse;

/**
 * A registered account on a content service: the row of the "services" table plus the state the
 * app keeps for it while it runs (authorization, activity, profile).
 */
public class Service implements Parcelable {

    /**
     * The account type alone decides every signed-in answer: RegisteredUser makes isRegisteredUser
     * and its aliases (isLoggedIn, isSignedIn, isActivated, ...) true, and DeviceAccount makes
     * isDeviceAccount and isGuest true. If accountType is set to null both answers are false, so
     * isAnonymous and requiresSignIn are true while isGuest is false.
     */
    public enum AccountType {
        DeviceAccount,
        RegisteredUser
    }

    public enum UserType {
        DeviceAccount,
        RegisteredUser
    }

    /** ROWID of the service's row; it is the service id that catalog rows refer to. */
    public long id;
    public String name;
    public String displayName;
    public String clientName;
    public String url;
    public String applicationUrl;
    /** The base URL of the service's online view and REST API (get-base-urls "online-view"). */
    public String onlineViewUrl;
    /** The service's own DeliveryQueue server, when it has one. */
    public String serverUrl;
    public String userName;
    public String activationNumber;
    public String activationId;
    /**
     * Starts as a device account, so a new service counts as not signed in until a caller sets
     * RegisteredUser.
     */
    public AccountType accountType = AccountType.DeviceAccount;
    public String logonName;
    public String fullName;
    public String photoUrl;
    public long accountNumber = -1;
    public long userId;
    public String internalRefNumber;
    public String ticket;
    public UserInfo userInfo;
    /**
     * Read by isOriginal and isPrimary; ServiceManager.getDefaultService returns the first service
     * with this flag set.
     */
    public boolean isDefaultService;
    public boolean legacyMode;
    /**
     * Starts true; isAvailable, getEnabled, getActivation and ServiceManager.getAvailableServices
     * all read it.
     */
    public boolean valid = true;
    /** When the server last answered a request for this service (ms). */
    public long lastActivityTime;
    public boolean bookmarksSupported = true;
    /** The subscription status last fetched for this service (SubscriptionApi sets it), or null. */
    public SubscriptionInfo subscriptionInfo;
    /**
     * ServiceManager.getCurrentService falls back to the first service with this set when no
     * stored name matches a service.
     */
    public boolean active;
    /**
     * Set through markAuthorized and cleared by ServiceManager.resetService;
     * ServiceManager.connectedServices lists the services that have it set.
     */
    public boolean authorized;
    /*
     * Account values that the server's account data gives; until the data names them they keep
     * the default that grants nothing (no page pack, not unlimited, no free access, not a demo).
     */
    public boolean pagePack;
    public boolean unlimited;
    public boolean restricted;
    public boolean demoService;
    public boolean autoDiscovered;
    public boolean freeAccess;
    public boolean socialAccount;
    public boolean external;
    public boolean international;
    public boolean advertising;
    public boolean collectionsEnabled;
    public boolean promotedPlans;
    public boolean supported;
    public boolean archives = true;
    public boolean preloadDisabled;
    /** Whether the service is switched off; no account data names it, so no service is. */
    public boolean disabled;
    public boolean offlineOnly;
    /** Offline use is blocked only where the account data says so. */
    public boolean offlineAllowed = true;
    public boolean offlineMode;
    /** The country the account was registered in ("user-registered-country"), or null. */
    public String country;
    public String localServer;
    /** Bumped when the account data changes; the trial answer stays null (not eligible) until the server gives it. */
    public int version;
    public TrialEligibilityResponse trialEligibility;

    /**
     * Only a non-empty value is stored: null or "" leaves the current internalRefNumber as it is,
     * so this call can never clear it.
     */
    public static void applyInternalRefNumber(Service service, String internalRefNumber) {
        if (!TextUtils.isEmpty(internalRefNumber)) {
            service.internalRefNumber = internalRefNumber;
        }
    }

    /**
     * getId, getKey and getServiceId all return the same id, the value
     * NewspaperFilter.getServiceIds collects.
     */
    public long getId() {
        return id;
    }

    public long getKey() {
        return id;
    }

    public long getServiceId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServiceName() {
        return name;
    }

    /** The name under which an issue's NewspaperInfo names its service ("region"). */
    public String getRegion() {
        return name;
    }

    /** The display name when the server sent one, else the service name. */
    public String getDisplayServiceName() {
        // For example, displayName "" and name "abc" give "abc"; a null displayName falls back the
        // same way.
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    public String getActivationId() {
        return activationId;
    }

    public String getActivationIdentifier() {
        return activationId;
    }

    public String getAvatarUrl() {
        return photoUrl;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isRegisteredUser() {
        // The base of every registered-user alias below; it compares against RegisteredUser, so a
        // null accountType counts as not registered.
        return accountType == AccountType.RegisteredUser;
    }

    public boolean isActivated() {
        return isRegisteredUser();
    }

    /** A device-only account, not signed in as a user. */
    public boolean isAnonymous() {
        return !isRegisteredUser();
    }

    public boolean isDeviceAccount() {
        return accountType == AccountType.DeviceAccount;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /** A signed-in user whose authorization holds. */
    public boolean isUserAuthorized() {
        // Both parts are needed: markAuthorized does not change accountType, so an authorized
        // device account still gives false here.
        return isRegisteredUser() && authorized;
    }

    /** The service can take requests: it is valid and registered (it has an activation number). */
    public boolean isAvailable() {
        // For example, valid true with an activationNumber of null or "" gives false, and so does
        // valid false with any activation number.
        return valid && !TextUtils.isEmpty(activationNumber);
    }

    /** The app's own (default) service, not one added later. */
    public boolean isOriginal() {
        return isDefaultService;
    }

    /** A trial subscription, as the last fetched status says. */
    public boolean isTrial() {
        return subscriptionInfo != null && subscriptionInfo.trial;
    }

    /** The last fetched subscription has run out (its end date or remaining count). */
    public boolean isSubscriptionExpiring() {
        return subscriptionInfo != null && subscriptionInfo.isExpired();
    }

    /**
     * No active subscription bundle, or access not allowed, as the last fetched subscription says;
     * with none fetched a subscription is required.
     */
    public boolean isSubscriptionRequired() {
        // The null check comes first so the later calls are never made on a missing status; a
        // status with one active bundle but isAllowed false still gives true.
        return subscriptionInfo == null || subscriptionInfo.getActiveItems().isEmpty() || !subscriptionInfo.isAllowed();
    }

    /** The account is not signed in as a user (a device account), so screens offer sign-in. */
    public boolean requiresSignIn() {
        return !isRegisteredUser();
    }

    /** How many bundles of the last fetched subscription are active. */
    public int getSubscriptionCount() {
        // Returns 0 when no status has been fetched, which also makes hasSubscription false in
        // that case.
        return subscriptionInfo == null ? 0 : subscriptionInfo.getActiveItems().size();
    }

    /** What a DeliveryQueue request of this service is signed and sent with. */
    public DqActivation getActivation() {
        // Builds a new DqActivation on every call from the field values at that moment, so a
        // changed serverUrl or activationNumber shows up in the next call, not in an activation
        // taken earlier.
        return new DqActivation(name, userName, activationNumber, serverUrl, valid);
    }

    public boolean isPagePack() {
        return pagePack;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isDemoService() {
        return demoService;
    }

    public boolean isAutoDiscovered() {
        return autoDiscovered;
    }

    /** Free access of the account, or of the last fetched subscription status. */
    public boolean isFreeAccess() {
        // Either source is enough: a false account flag is outweighed by a status that reports
        // free access, and a true flag holds with no status at all.
        return freeAccess || (subscriptionInfo != null && subscriptionInfo.isFreeAccess());
    }

    /** Whether buying is offered through this service: no data source, so not granted. */
    public boolean canBuy() {
        return false;
    }

    public boolean isSocialAccount() {
        return socialAccount;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isInternational() {
        return international;
    }

    public boolean hasAdvertising() {
        return advertising;
    }

    public boolean isCollectionsEnabled() {
        return collectionsEnabled;
    }

    public boolean showsPromotedPlans() {
        return promotedPlans;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean hasArchives() {
        return archives;
    }

    /** The account has a password when its profile names one (it can create one otherwise). */
    public boolean getHasPassword() {
        // With no profile loaded (userInfo null) this is false, as it is for a null or empty
        // password.
        return userInfo != null && !TextUtils.isEmpty(userInfo.password);
    }

    /** Whether the app's configuration lets a password be changed ("is_change_password_enabled"). */
    public boolean getPasswordEditable() {
        // Reads the app-wide configuration on each call, so every service gives the same answer.
        return AppRoot.getInstance().getAppConfiguration().getOemBuildParams().isChangePasswordEnabled();
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /** Signed in as a registered user (the names the callers use). */
    public boolean isLoggedIn() {
        return isRegisteredUser();
    }

    public boolean isSignedIn() {
        return isRegisteredUser();
    }

    public boolean isRegistered() {
        return isRegisteredUser();
    }

    public boolean isUserAccount() {
        return isRegisteredUser();
    }

    public boolean isGuest() {
        return isDeviceAccount();
    }

    /** The service that NewspaperUtils answers as the current one. */
    public boolean isCurrent() {
        // Compares instances, not names: a separate Service object with the same name is not
        // current. This holds across parcels because CREATOR hands back the looked-up instance.
        return this == NewspaperUtils.getService();
    }

    public boolean isPrimary() {
        return isDefaultService;
    }

    public boolean getEnabled() {
        return valid;
    }

    /** The last fetched subscription has active bundles. */
    public boolean hasSubscription() {
        return getSubscriptionCount() > 0;
    }

    public String getAvatar() {
        return photoUrl;
    }

    /** The account's name as the account details show it: the name the user signs in with. */
    public String getAccountName() {
        return userName;
    }

    /*
     * Account states the account details show; no account data names them, so the service is
     * never being loaded, has no access error and offers no subscription editing.
     */
    public boolean isLoading() {
        return false;
    }

    public boolean hasAccessError() {
        return false;
    }

    public boolean canEdit() {
        return false;
    }

    public String getProfileName() {
        // fullName null or "" falls back to userName, which may itself be null.
        return TextUtils.isEmpty(fullName) ? userName : fullName;
    }

    public String getNickname() {
        // Null when no profile is loaded.
        return userInfo == null ? null : userInfo.nickname;
    }

    /** The activation id, where callers want the account id as a string. */
    public String getStringId() {
        return activationId;
    }

    public void markAuthorized(boolean authorized) {
        // Changes only the authorized flag; the account type and the ticket stay as they are.
        this.authorized = authorized;
    }

    public void applyTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        // Lists only identity and state fields; the ticket, the activation values and the profile
        // are not part of the text.
        return "Service{id=" + id + ", name=" + name + ", userName=" + userName + ", accountType=" + accountType
                + ", active=" + active + ", authorized=" + authorized + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A service goes by its name and is looked up again when read back (as NewspaperFilter keeps
     * its services), so the reader gets the manager's own instance, or null once it is gone.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the name is written, so every field on the reading side comes from the instance
        // that findService returns, not from this object.
        out.writeString(name);
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            // May return null when no service of that name is found, so callers reading a
            // parcelled Service must allow for null.
            return NewspaperUtils.findService(in.readString());
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
}
