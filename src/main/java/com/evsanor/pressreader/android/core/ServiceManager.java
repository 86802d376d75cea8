/*
 * Keeps the app's list of services and answers lookups over it by name, id or URL, each by walking
 * the list in order and taking a match. The current service is never held in a field:
 * getCurrentService resolves it on each call from the name stored in private preferences, and
 * persist writes that name back. The constructor registers this manager with NewspaperUtils, so it
 * has to exist before NewspaperUtils lookups are made.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.calrilor.handlers.NewspaperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered services and picks the current one: the service the user last made
 * current (kept in preferences), else an active service, else the default service, else the first.
 */
public class ServiceManager {
    private static final String PREFS = "service_manager";
    private static final String KEY_CURRENT = "current_service";

    /**
     * A copy-on-write list, so the loops here walk a snapshot and never throw
     * ConcurrentModificationException when another thread adds or removes a service meanwhile;
     * each add or remove copies the whole array. Callers add services to it directly.
     */
    public final List<Service> services = new CopyOnWriteArrayList<>();
    /** The service that the service being registered replaces, which its pairing event names, or null. */
    public Service pendingRequest;
    /** Told of each service that finishes authorizing; does nothing until the app sets one. */
    public AuthorizationCallback authorizationCallback = service -> { };

    public interface AuthorizationCallback {
        void onServiceAuthorized(Service service);
    }
    private final SharedPreferences preferences;

    /**
     * The renderer, device identifier, configuration and subscription cache are taken in the
     * order the factory hands them on; the list itself needs only the context. The new manager
     * becomes the one that NewspaperUtils answers from.
     */
    public ServiceManager(Context context, Object thumbnailRenderer, Object deviceIdentifier, Object config, Object subscriptionCache) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        NewspaperUtils.setServiceManager(this);
    }

    public List<Service> getServices() {
        return services;
    }

    public Service getCurrentService() {
        // A stored name that no longer matches any service falls through to the active and default
        // choices.
        Service current = findService(preferences.getString(KEY_CURRENT, null));
        if (current != null) return current;
        for (Service service : services) {
            if (service.isActive()) return service;
        }
        Service fallback = getDefaultService();
        // Null only when the list is empty; with services "a" and "b", neither active nor default,
        // and no stored name, the answer is "a".
        return fallback;
    }

    public Service currentService() {
        return getCurrentService();
    }

    public Service getService() {
        return getCurrentService();
    }

    public Service getActiveService() {
        return getCurrentService();
    }

    /** The service of that name, or null; no name (an article with no issue) gives the current service. */
    public Service getService(String name) {
        // The app's own service may have the empty name (its setting is empty and the server
        // registers the name asked for), as the issues of that service name it.
        return name == null ? getCurrentService() : "".equals(name) ? named(name) : findService(name);
    }

    public Service getServiceByName(String name) {
        return findService(name);
    }

    public Service findService(String name) {
        // A null or empty name gives null here; only getService(String) reaches a service whose
        // name is "".
        if (TextUtils.isEmpty(name)) return null;
        return named(name);
    }

    private Service named(String name) {
        for (Service service : services) {
            // Names match ignoring case, so "ABC" finds a service named "abc"; a service with a
            // null name never matches.
            if (name.equalsIgnoreCase(service.getName())) return service;
        }
        return null;
    }

    public Service findService(long id) {
        for (Service service : services) {
            if (service.id == id) return service;
        }
        return null;
    }

    public Service findServiceByName(String name) {
        return findService(name);
    }

    public Service getServiceByUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        for (Service service : services) {
            // URLs match ignoring case; services with a null url never match.
            if (url.equalsIgnoreCase(service.url)) return service;
        }
        return null;
    }

    /** The service flagged as the app's default, else the first one. */
    public Service getDefaultService() {
        for (Service service : services) {
            if (service.isDefaultService) return service;
        }
        // With no flagged service the first in list order is the default; an empty list gives
        // null.
        return services.isEmpty() ? null : services.get(0);
    }

    /** The services that are signed in (authorized). */
    public List<Service> connectedServices() {
        // Each of these filters returns a new list, so changing it does not change the manager's
        // services, and later changes to the services do not show up in it.
        List<Service> connected = new ArrayList<>();
        for (Service service : services) {
            if (service.isAuthorized()) connected.add(service);
        }
        return connected;
    }

    /** The services that are active. */
    public List<Service> getActiveServices() {
        List<Service> active = new ArrayList<>();
        for (Service service : services) {
            if (service.isActive()) active.add(service);
        }
        return active;
    }

    /** The services that are still valid. */
    public List<Service> getAvailableServices() {
        List<Service> available = new ArrayList<>();
        for (Service service : services) {
            if (service.valid) available.add(service);
        }
        return available;
    }

    /**
     * Removes the service of that name; when it was the current one, the current choice is
     * cleared. isAuth tells that the removal comes from signing out.
     */
    public void removeService(String name, boolean isAuth) {
        // By name as findService, but the app's own service may have the empty name.
        Service service = null;
        for (Service candidate : services) {
            // The loop does not stop at a match, so among services whose names differ only in case
            // the last one is removed, and only that one. A null name matches nothing, so the
            // method returns before name is used below.
            if (candidate.getName() != null && candidate.getName().equalsIgnoreCase(name)) service = candidate;
        }
        if (service == null) return;
        services.remove(service);
        // The stored name is compared ignoring case, like the lookup; removing a service that is
        // not the stored choice leaves the preference alone.
        if (name.equalsIgnoreCase(preferences.getString(KEY_CURRENT, null))) {
            preferences.edit().remove(KEY_CURRENT).apply();
        }
    }

    /** Drops the service's sign-in (ticket and authorization) before it registers again; keepUser is not used. */
    public void resetService(Service service, boolean keepUser) {
        service.ticket = null;
        service.markAuthorized(false);
    }

    /** Keeps the current service's name, so the choice survives a restart. */
    public void persist() {
        // Because getCurrentService falls back to an active or default service, this call stores
        // that fallback's name, which then becomes the stored choice.
        Service current = getCurrentService();
        SharedPreferences.Editor editor = preferences.edit();
        if (current == null) {
            editor.remove(KEY_CURRENT);
        } else {
            editor.putString(KEY_CURRENT, current.getName());
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so getCurrentService sees the new name immediately.
        editor.apply();
    }
}
