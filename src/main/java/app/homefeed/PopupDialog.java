/*
 * Runs a full-screen translucent dialog whose only view is a WebView showing a local popups.html
 * page, and links that page with the app in both directions. Java drives the page by posting
 * "javascript:" calls to TextViewAPI functions on the main thread, and the page calls back through
 * the JsBridge object registered as "jwindow", mostly through query strings keyed by "cmd". The
 * page sends "init" and then "ready", and the dialog answers with device parameters, issue data
 * and an online state. setOnlineState fetches an auth ticket and preload data on a background
 * executor and sets onlineReady when the attempt ends. The show* entry points either post a
 * runnable after 250 ms while onlineReady is false, or show the dialog and run their script. A
 * service-list listener swaps in a reachable service and refreshes the page's state.
 */
package app.homefeed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import app.reading.ArticlePopupListener;

import app.account.AuthProvidersManager;
import app.auth2.AuthDialogContract;
import app.catalog2.HomeFeedApi;
import app.catalog3.Language;
import app.config.DisplayUtils;
import app.db2.NewspaperProvider;
import app.di5.AppRoot;
import app.downloads.MainThreadHandler;
import app.downloads.NetworkUtils;
import app.downloads.ServiceReachability;
import app.downloads.TaskExecutor;
import app.geo2.StatusItem;
import app.library.LibraryItem;
import app.popup.SmartPopupActionsConfig;
import app.popup.SmartPopupHost;
import app.router.Navigator;
import search.SearchParams;
import app.services.resources.ResourceDownloader;
import app.article2.Issue;
import app.util.QueryParser;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.theborneopost.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PopupDialog extends Dialog implements ServiceReachability.ReachabilityListener, SmartPopupHost {
    /**
     * Publisher-restricted action settings for this issue and service, returned by getConfig and
     * sent to the page by initIssue when the page reports "ready".
     */
    public final SmartPopupActionsConfig actionsConfig;
    public final Activity activity;
    public AuthProvidersManager authProviders;
    public SearchParams advSearch;
    /**
     * Volatile because setOnlineState writes it on an executor thread while the show* methods read
     * it on the calling thread; it becomes true once the first online-state attempt finishes,
     * whether it succeeded or not.
     */
    public volatile boolean onlineReady;
    public final LibraryItem issue;
    public final WebView webView;
    public Service service;
    /**
     * Cleared by show(); showHotZone opens the dialog itself only while this is still true.
     */
    public boolean firstShow = true;
    /**
     * Makes the side effects in dismiss() run once per showing; show() sets it back to false.
     */
    public boolean dismissed;
    /**
     * Created on the first showProgress call; later calls see it non-null and do nothing.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the sharing subscription from the constructor and any sign-in or sign-up disposables,
     * so destroyWebView can cancel them all together.
     */
    public final io.reactivex.disposables.CompositeDisposable subscriptions =
            new io.reactivex.disposables.CompositeDisposable();
    public SearchView searchView;
    /**
     * Receives dismissal and page actions; most bridge commands that need it do nothing while it
     * is null.
     */
    public ArticlePopupListener pageView;

    public PopupDialog(Activity activity, LibraryItem issue, Service service) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);

        this.issue = issue;
        this.service = service;
        this.activity = activity;
        // Computed once per dialog, so a later change of service in accept does not rebuild it.
        actionsConfig = SmartPopupActionsConfig.applyPublisherRestrictions(issue, service);
        webView = new WebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        // The value has a zero alpha byte, so the WebView is transparent and the translucent
        // dialog theme shows through it.
        webView.setBackgroundColor(0xFFFFFF);
        WebSettings s = webView.getSettings();
        // The page is script-driven and is loaded from a file URL, so JavaScript, DOM storage and
        // file access are all turned on.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowUniversalAccessFromFileURLs(false);

        // Scripts on the page, and scripts this class runs such as jwindow.share and
        // jwindow.getResults, reach JsBridge under this name.
        webView.addJavascriptInterface(new JsBridge(), "jwindow");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links are handed to an email app through a SENDTO intent, and returning
                // true keeps the WebView on the current page.
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url.startsWith("http") && activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(activity.getString(R.string.navigate_external_link, url));
                    builder.setNegativeButton(R.string.btn_no, new DismissClickListener());
                    builder.setPositiveButton(R.string.btn_yes, new OpenLinkClickListener(PopupDialog.this, url));
                    builder.show();
                    return true;
                }
                // Other schemes, such as file URLs, get the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the WebView load every resource request normally.
                return null;
            }
        });
        webView.setWebChromeClient(new FileChooserChromeClient(activity));

        String path = new File(ResourceDownloader.ONLINE_VIEW_FILES.getDirectory(), "popups.html").getAbsolutePath();
        webView.loadUrl("file://" + (path.startsWith("/") ? "" : "/") + path + (path.endsWith("popups.html") ? "?systemName=Android" : ""));

        // Registers this dialog as a ReachabilityListener, so accept() is called with service
        // lists until subscriptions is disposed.
        subscriptions.add(AppRoot.getInstance().getSharing().subscribe(this));
    }

    /**
     * Left empty because the dialog builds and manages its own WebView content.
     */
    @Override
    public void bind(View view) {
    }

    @Override
    public void setVisible(boolean visible) {

    }

    /**
     * Disposes the subscriptions first so that no further service updates or auth results call
     * into the WebView while it is torn down. Each WebView step is wrapped separately, so a
     * failure is logged and dismiss() still runs.
     */
    public void destroyWebView() {
        WebView webView = this.webView;
        subscriptions.dispose();
        try {
            webView.removeJavascriptInterface("jwindow");
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
        try {
            webView.loadUrl("about:blank");
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
        dismiss();
    }

    /**
     * super.dismiss() runs on every call, but the page script and the listener call run only on
     * the first call after a show, because of the dismissed flag.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!dismissed) {
            dismissed = true;
            runJavaScript("TextViewAPI.HideAllDialogs()");
            ArticlePopupListener pageView = this.pageView;
            if (pageView != null) {
                pageView.onDismissed();
            }
        }
    }

    /**
     * Does nothing when a progress dialog already exists. Cancelling it hands control to
     * DismissOnCancelListener with this dialog.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing));
            progressDialog.show();
            progressDialog.setOnCancelListener(new DismissOnCancelListener(this));
        }
    }

    /**
     * Waits 500 ms and then goes through runJavaScript, which checks isFinishing again and posts
     * once more, so the script runs a little after the delay.
     */
    public void runJsDelayed(final String jsCode) {
        if (activity.isFinishing()) {
            return;
        }
        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.postDelayed(() -> runJavaScript(jsCode), 500);
    }

    /**
     * May be called from any thread; bridge calls arrive on a WebView background thread and
     * setOnlineState runs on an executor. loadUrl is therefore posted to the main handler, because
     * WebView methods must run on the main thread. Scripts are dropped silently once the activity
     * is finishing.
     */
    public void runJavaScript(final String jsCode) {
        if (activity.isFinishing()) {
            return;
        }
        // SetOnlineState carries the auth ticket, which is kept out of the log
        String logged = jsCode != null && jsCode.contains("\"ticket\"") ? "TextViewAPI.SetOnlineState(...)" : jsCode;
        String simpleName = PopupDialog.class.getSimpleName();
        timber.log.Timber.Forest log = timber.log.Timber.Forest;
        log.tag(simpleName);
        log.d("runJavaScript:" + logged);
        MainThreadHandler.initMainHandler();
        MainThreadHandler.mainHandler.post(() -> webView.loadUrl("javascript:" + jsCode));
    }

    /**
     * While onlineReady is false this shows progress (skipped when silent) and posts
     * SetCancelableRunnable for 250 ms later. Once ready, it opens the dialog only on its first
     * showing, with the WebView hidden, refreshes the online state without forcing, and checks the
     * hot zone after 500 ms.
     */
    public void showHotZone(boolean silent) {
        if (!onlineReady) {
            if (!silent) {
                showProgress();
            }
            MainThreadHandler.initMainHandler();
            MainThreadHandler.mainHandler.postDelayed(new SetCancelableRunnable(PopupDialog.this, silent),
                    250);
        } else {
            if (firstShow && !PopupDialog.this.isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            setOnlineState(false);

            runJsDelayed("TextViewAPI.FullCheckHotZoneDialog()");
        }
    }

    /**
     * Follows the same ready-or-wait pattern as showHotZone but opens the dialog on any later call
     * too, and runs its script without the 500 ms delay. The message is quoted so that quotes or
     * line breaks inside it stay within one JS string literal.
     */
    public void showInvalidSubscription(final String message) {
        if (!onlineReady) {
            showProgress();

            MainThreadHandler.initMainHandler();
            MainThreadHandler.mainHandler.postDelayed(
                    new DisplayMessageRunnable(PopupDialog.this, message), 250);

        } else {
            if (!PopupDialog.this.isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            setOnlineState(false);

            runJavaScript("TextViewAPI.showInvalidSubscriptionDialog(" + jsString(message) + ")");
        }
    }

    /**
     * Once ready, it parses cfg into a SearchParams, keeps it in advSearch, and passes that
     * object's JSON to the page after the 500 ms delay; before that, ScriptRunnable receives the
     * raw cfg.
     */
    public void showAdvSearch(final String cfg) {
        if (!onlineReady) {
            showProgress();
            MainThreadHandler.initMainHandler();
            MainThreadHandler.mainHandler.postDelayed(
                    new ScriptRunnable(PopupDialog.this, cfg), 250);
        } else {
            if (!PopupDialog.this.isShowing() && !activity.isFinishing()) {
                show();
                webView.setVisibility(View.INVISIBLE);
            }
            setOnlineState(false);
            advSearch = new SearchParams(cfg);
            runJsDelayed("TextViewAPI.ShowAdvSearchDialog(" + advSearch.json.toString() + ")");
        }
    }

    /**
     * Turns any value into a quoted JSON string literal; for example, He said "hi" becomes "He
     * said \"hi\"", and a null value becomes the four-letter string "null" in quotes.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * putOpt leaves out null values, so the page only receives the fields that are known. The
     * language and smartVersion fields are added only when the issue's article index is loaded.
     * The config's toString() output is run directly as a script after InitIssue. With no issue,
     * the page gets an empty ActionsConfig instead.
     */
    public void initIssue(final SmartPopupActionsConfig config) {
        if (issue != null) {
            try {
                JSONObject o = new JSONObject();
                o.putOpt("id", issue.getIssueId());
                o.putOpt("mid", issue.getSize());
                o.putOpt("isRadioAvailable", issue.isRadioSupported() ? 1 : 0);
                if (issue.articleIndex != null) {
                    o.putOpt("language", issue.getIssueInfo().language);
                    o.putOpt("smartVersion", issue.getIssueInfo().getVersion());
                }
                o.putOpt("title", issue.getTitle());
                runJavaScript("TextViewAPI.InitIssue(" + o.toString() + ")");
            } catch (JSONException e) {
                timber.log.Timber.e(e);
            }
            runJavaScript(config.toString());
        } else {
            runJavaScript("TextViewAPI.ActionsConfig({})");
        }
    }

    /**
     * When the device is connected and the app is not in offline mode, the ticket and preload are
     * fetched on the common executor, with forceRefresh passed to both. Otherwise the page is told
     * it is offline and onlineReady is set at once on the calling thread.
     */
    public void setOnlineState(final boolean forceRefresh) {
        if (NetworkUtils.isConnected() && !AppRoot.getInstance().getAppConfiguration().getAppMode().isOfflineMode()) {
            TaskExecutor.commonExecutor.execute(new TaskExecutor.CancellableTask() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    try {
                        String ticket = AuthService.getAuthTicket(service, forceRefresh);
                        JsonElement preload = HomeFeedApi.fetchPreload(service, forceRefresh);
                        // An empty ticket counts as offline even if the preload fetch succeeded.
                        if (!TextUtils.isEmpty(ticket)) {
                            JSONObject o = new JSONObject();
                            try {
                                o.putOpt("state", "online");
                                o.putOpt("localserver", service.localServer);
                                o.putOpt("ticket", ticket);
                                if (preload != null) {
                                    // The Gson preload is parsed again into an org.json value, so
                                    // it nests as an object or array in the payload rather than as
                                    // a quoted string.
                                    o.putOpt("preload", new JSONTokener(preload.toString()).nextValue());
                                }
                                runJavaScript("TextViewAPI.SetOnlineState(" + o.toString() + ")");
                            } catch (JSONException e) {
                                timber.log.Timber.e(e);
                            }
                        } else {
                            runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                        }
                    } catch (Throwable e) {
                        timber.log.Timber.e(e);
                        runJavaScript("TextViewAPI.SetOnlineState({ state:'offline'})");
                    } finally {
                        onlineReady = true;
                    }
                }
            });
        } else {
            runJavaScript("TextViewAPI.SetOnlineState({state:'offline'})");
            onlineReady = true;
        }
    }

    @Override
    public void show() {
        super.show();
        firstShow = false;
        dismissed = false;
    }

    @Override
    public SmartPopupActionsConfig getConfig() {
        return actionsConfig;
    }

    /**
     * If the current service is no longer registered, it is dropped first. oldService is taken
     * after that, so a dropped service that gets replaced still counts as a change. The
     * replacement order is the active service, then the only saved service if exactly one exists,
     * then the first reachable one. For example, with two saved services, none active and B the
     * only reachable one, B is chosen.
     */
    @Override
    public void accept(List<? extends Service> services) {
        if (!AppRoot.getInstance().getServiceManager().getServices().contains(service)) {
            service = null;
        }
        final Service oldService = service;
        try {
            ArrayList<Service> list = AppRoot.getInstance().getSharing().filterReachable(
                    false);
            if (!list.contains(service)) {
                Service s = AppRoot.getInstance().getServiceManager().getActiveService();
                if (s != null) {
                    service = s;
                } else {

                    Collection<Service> set = AppRoot.getInstance().getServiceManager().getServices();
                    List<Service> saved = new ArrayList<>(set);
                    if (saved.size() == 1) {
                        service = saved.get(0);
                    } else if (list.size() > 0) {
                        service = list.get(0);
                    }
                }
            }
        } finally {
            if (oldService != service && service != null) {
                runJavaScript("TextViewAPI.Parameters({ IsDeviceAccount:" + (service.isDeviceAccount() ? "1" : "0") + "})");
                setOnlineState(false);
            }
        }
    }

    public final class JsBridge {
        // The dialog this bridge belongs to, for the tasks it posts
        public final PopupDialog popup = PopupDialog.this;

        @JavascriptInterface
        public void call(String requestStr) {
            String simpleName = PopupDialog.class.getSimpleName();
            timber.log.Timber.Forest log = timber.log.Timber.Forest;
            log.tag(simpleName);
            log.d("requestFromHtmlView " + requestStr);

            if (requestStr.startsWith("http://") ||
                    requestStr.startsWith("https://")) {
                MainThreadHandler.initMainHandler();
                MainThreadHandler.mainHandler.post(new ShowAuthDialogTask(JsBridge.this, requestStr));
            } else {
                HashMap<String, String> query = QueryParser.parse(requestStr);
                // cmd is removed so that only its parameters remain in query; commands such as
                // "bookmarked" pass that map on.
                String cmd = query.remove("cmd");
                // Commands from here up to "showCatalog" match regardless of case; the later ones
                // match case-sensitively.
                if (cmd.equalsIgnoreCase("modalSet")) {
                    MainThreadHandler.initMainHandler();
                    MainThreadHandler.mainHandler.post(PopupDialog.this::show);
                } else if (cmd.equalsIgnoreCase("modalReset")) {
                    if (!activity.isFinishing()) {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(PopupDialog.this::dismiss);
                    }
                } else if (cmd.equalsIgnoreCase("init")) {
                    String model = Build.MODEL;
                    String deviceType = DisplayUtils.isTablet() ? "Tablet" : "Phone";
                    String fingerprint = Build.DISPLAY;
                    String version = Build.VERSION.RELEASE;
                    String manufacturer = Build.MANUFACTURER;
                    String applycss = AppRoot.getInstance().appContext.getString(R.string.smart_flow_custom_css);
                    // The language code goes through Language.normalizeCode and the country code
                    // is lower-cased; for example, a default locale with country "US" ends in
                    // "-us".
                    String uiLanguage = Language.normalizeCode(Locale.getDefault().getLanguage()) + "-" + Locale.getDefault().getCountry().toLowerCase();
                    String json = "{systemName:'Android', deviceModel:'" + model + "', deviceType:'" + deviceType +
                            "', deviceName:'" + fingerprint + "', osVer:'" + version + "', manufacturer:'" + manufacturer +
                            "', debug:'" + "0" + "', applycss:'" + applycss + "', uiLanguage:'" + uiLanguage + "' }";
                    runJavaScript("TextViewAPI.Init(" + json + ")");
                    runJavaScript("TextViewAPI.SetUrlsProvider({serviceUrl:'" + ResourceDownloader.ONLINE_VIEW.resolveServiceName(service) + "'})");
                    // IsDeviceAccount is 1 when no service is set. SFisDisabled is 0 only when the
                    // user setting for the new article view is on and the issue exists, has smart
                    // view enabled and is not marked smartflowDisabled.
                    runJavaScript("TextViewAPI.Parameters({ IsDeviceAccount:" + (service == null || service.isDeviceAccount() ? "1" : "0")
                            + ", noEventStream:1, SFisDisabled:"
                            + (AppRoot.getInstance().getUserSettings().isNewArticleView() && (issue != null && issue.getEnableSmart() && !issue.smartflowDisabled) ? "0" : "1")
                            + ", enableOpinions:0, allowDeviceAccountSharing: 0})");
                    runJavaScript("TextViewAPI.contextMenuOverride('share')");
                    runJavaScript("TextViewAPI.ActionsConfig({config: {native: {sharing: {email: true, facebook:true, twitter:true}}}})");
                    // Each provider id registered here can come back later as the "provider" of an
                    // "externalAuthentication" command.
                    for (AuthDialogContract authProvider : AppRoot.getInstance().getBookmarks().getSignInProviders().values()) {
                        runJavaScript("TextViewAPI.registerExternalAuthentication('" + authProvider.getId() + "')");
                    }
                } else if (cmd.equalsIgnoreCase("ready")) {
                    if (issue != null) {
                        initIssue(actionsConfig);
                    }
                    setOnlineState(false);
                } else if (cmd.equalsIgnoreCase("updateOnlineState")) {
                    setOnlineState(true);
                } else if (cmd.equalsIgnoreCase("share") || cmd.startsWith("share.")) {
                    if (query.containsKey("tokens")) {
                        runJavaScript("jwindow.share('" + cmd.replace("share.", "") +
                                "',TextViewAPI.getWaitingData('" + query.get("tokens") + "'))");
                    } else {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(() -> { if (pageView != null) pageView.onShareOrListen(); });
                    }
                } else if (cmd.equalsIgnoreCase("listen")) {
                    if (pageView != null) {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(new HomeFeedScrollTask(0, this));
                    }
                } else if (cmd.equalsIgnoreCase("print")) {
                    // printing is ignored
                } else if (cmd.equalsIgnoreCase("textview")) {
                    if (pageView != null) {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(new HomeFeedRefreshTask(0, this));
                    }
                } else if (cmd.equalsIgnoreCase("pageview")) {
                    if (!query.containsKey("artid") && !query.containsKey("issueid")) {
                        if (pageView != null) {
                            MainThreadHandler.initMainHandler();
                            MainThreadHandler.mainHandler.post(() -> pageView.onOpenPageView());
                        }
                        return;
                    }

                    String articleId = query.get("artid");
                    String issueGuid = query.get("issueid");
                    String page = query.get("page");
                    String index = query.get("listIndex");
                    // Opens a different issue only when the id differs from the current one;
                    // otherwise the request falls through to page view. The first four characters
                    // of the id are the key used to look up the newspaper for tracking.
                    if (!TextUtils.isEmpty(issueGuid) && (issue == null || !issue.getIssueId().equals(issueGuid))) {
                        String yearGuid = issueGuid.substring(0, 4);
                        String date = null;
                        NewspaperProvider provider = AppRoot.getInstance().getBooksProvider();
                        com.evsanor.pressreader.android.core.catalog.Issue group = provider.getNewspaper(null, yearGuid);
                        if (!TextUtils.isEmpty(index) && group != null) {
                            AppRoot.getInstance().uiTracker.trackItemOpened(Integer.parseInt(index), group.getAlias());
                        }
                        // An issue already in the library opens straight in the reader at the
                        // requested article and page.
                        LibraryItem libraryItem = AppRoot.getInstance().getMedia().findByIssueId(issueGuid);
                        if (libraryItem != null) {
                            Intent intent = AppRoot.getInstance().getReport().getReaderIntent(libraryItem);

                            intent.putExtra("article_id", articleId);
                            intent.putExtra("page_number", page);
                            activity.startActivity(intent);
                        } else {
                            // Otherwise the id's date, when one can be parsed, is formatted with a
                            // US locale so the yyyy-MM-dd digits do not depend on the device
                            // locale, and OpenIssueTask opens the issue from the newspaper key and
                            // date.
                            if (issueGuid.length() > 4) {
                                Date dateObj = Issue.parseDate(issueGuid);
                                if (dateObj != null) {
                                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateObj);
                                }
                            }
                            MainThreadHandler.initMainHandler();
                            MainThreadHandler.mainHandler.post(new OpenIssueTask(JsBridge.this, yearGuid, date));
                        }
                    } else if (pageView != null) {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(() -> pageView.onOpenPageView());
                    }
                } else if (cmd.equalsIgnoreCase("showCatalog")) {
                    MainThreadHandler.initMainHandler();
                    MainThreadHandler.mainHandler.post(() -> AppRoot.getInstance().getReport().openCatalog(Navigator.ContextLookup.getRouter(activity)));
                } else if (cmd.equalsIgnoreCase("startSearch")) {
                    runJavaScript("jwindow.getResults('startSearch', TextViewAPI.getWaitingData('" + query.get("tokens") + "'))");
                } else if (cmd.equalsIgnoreCase("bookmarked")) {
                    if (query.containsKey("artid")) {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(new BookmarkTask(JsBridge.this, query));
                    }
                } else if (cmd.equals("signIn")) {
                    MainThreadHandler.initMainHandler();
                    MainThreadHandler.mainHandler.post(() -> AppRoot.getInstance().getReport().openLogin(activity));
                } else if (cmd.equals("showUserProfileView")) {
                    runJavaScript("jwindow.getResults('showUserProfileView', TextViewAPI.getWaitingData('" + query.get("tokens") + "'))");
                } else if (cmd.equals("hotzonestatuschanged")) {
                    if (AppRoot.getInstance().getWidgets().currentStatus.getStatus() != StatusItem.Status.Companion.fromInteger(Integer.parseInt(query.get("status")))) {
                        AppRoot.getInstance().getWidgets().fetchStatus(false);
                    }
                } else if (cmd.equals("articleCommentsCountUpdate")) {
                    if (pageView != null) {
                        MainThreadHandler.initMainHandler();
                        MainThreadHandler.mainHandler.post(new SectionItemContent(JsBridge.this, query));
                    }
                } else if (cmd.equals("externalAuthentication")) {
                    String accountId = query.get("provider");
                    authProviders = AppRoot.getInstance().getBookmarks();
                    AuthDialogContract authProvider = authProviders.getManageAccountProvider(accountId);
                    if ("signup".equals(query.get("authtype"))) {
                        io.reactivex.disposables.Disposable disposable = authProvider.signUp(activity, service, true, null,
                                new AuthDialogContract.ResultCallback() {
                                    @Override
                                    public void onError(String error) {
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                    }

                                    @Override
                                    public void onSuccess(String response, boolean manageAccountActions) {
                                        runJavaScript("TextViewAPI.processExternalAuth(" + jsString(response) + ")");
                                    }
                                });
                        // Kept in subscriptions so destroyWebView cancels an auth flow that is
                        // still running.
                        if (disposable != null) {
                            subscriptions.add(disposable);
                        }
                    } else {
                        io.reactivex.disposables.Disposable disposable = authProvider.signIn(activity, service,
                                new AuthDialogContract.ResultCallback() {
                                    @Override
                                    public void onError(String error) {
                                        runJavaScript("TextViewAPI.processExternalAuth()");
                                    }

                                    @Override
                                    public void onSuccess(String response, boolean manageAccountActions) {
                                        runJavaScript("TextViewAPI.processExternalAuth(" + jsString(response) + ")");
                                    }
                                });
                        if (disposable != null) {
                            subscriptions.add(disposable);
                        }
                    }
                } else if (cmd.equals("showAccount")) {
                    MainThreadHandler.initMainHandler();
                    MainThreadHandler.mainHandler.post(() -> AppRoot.getInstance().getReport().openAccountPage(Navigator.ContextLookup.getRouter(activity)));
                } else if (cmd.equals("openUrlInExternalBrowser")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(query.get("url")));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        timber.log.Timber.e(e);
                    }
                } else if (cmd.equals("pagesetupdated")) {
                    if (pageView != null) {
                        pageView.onSelectionReset();
                    }
                } else if (cmd.equals("documentview") && query.containsKey("documentId")) {
                    final String documentId = query.get("documentId");
                    String index = query.get("listIndex");
                    if (!TextUtils.isEmpty(documentId)) {
                        MainThreadHandler.initMainHandler();
                        // The document opens in the reader when the library holds it (stored
                        // under its "doc_id_" issue id).
                        MainThreadHandler.mainHandler.post(() -> {
                            LibraryItem document = AppRoot.getInstance().getMedia().findByIssueId("doc_id_" + documentId);
                            if (document != null) {
                                activity.startActivity(AppRoot.getInstance().getReport().createReaderIntent(document));
                            }
                        });
                    }
                }
            }
        }

        /**
         * The page calls this with the results of startSearch and showUserProfileView. They are
         * passed to ThumbnailRenderer on the main thread only while a page listener is attached.
         */
        @JavascriptInterface
        public void getResults(String name, String tokens) {
            if (pageView != null) {
                MainThreadHandler.initMainHandler();
                MainThreadHandler.mainHandler.post(new ThumbnailRenderer(JsBridge.this, name, tokens));
            }
        }

        @JavascriptInterface
        public void share(String type, String tokens) {

        }
    }
}
