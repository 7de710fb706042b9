/*
 * Drives the desktop profiling front end as a single static instance. main, or one of the initFor
 * methods, creates that instance. startUp or initPaths then resolves installation directories,
 * redirects standard error, picks the native bin directories, runs setup if needed and checks the
 * licence. Every open window is a FrontendContext kept in handlers in registration order, and
 * session lookups, closing, exiting and IDE activation all walk that list. Source and bytecode
 * navigation turns code locations into class, method and parameter names, and either hands them to
 * a connected IDE or opens them locally.
 */
package com.zendeno.frontend;

import com.welneria.framework.DialogService;
import com.welneria.framework.files.FileUtil;
import com.welneria.framework.gui.CheckingRepaintManager;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.ErrorReporter;
import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.license.LicenseCollisionListener;
import com.welneria.framework.license.OrderAction;
import com.welneria.framework.license.OrderDialog;
import com.welneria.framework.util.ClassLocation;
import com.welneria.framework.util.ClassNameUtil;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.StringUtil;
import com.exe4j.runtime.util.LazyFileOutputStream;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.install4j.api.Util;
import org.gjt.jclasslib.io.ClassFileReader;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.runtime.installer.helper.ClasspathModificator;
import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.config.AppSettings;
import com.zendeno.common.InstallationPaths;
import com.zendeno.common.License;
import com.zendeno.common.LicenseSupport;
import com.zendeno.config.SessionConfig;
import com.zendeno.common.agent.AgentConfig;
import com.zendeno.common.settings.JavadocSupport;
import com.zendeno.common.settings.SetupState;
import com.zendeno.common.settings.TargetProcess;
import com.zendeno.config.warnings.WarningType;
import com.zendeno.core.analysis.data.LocationResolver;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.ClassKind;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.dialogs.license.LicenseDialog;
import com.zendeno.frontend.external.ExternalSessionHost;
import com.zendeno.frontend.integration.ide.IdeCommunicator;
import com.zendeno.frontend.window.WindowManager;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import sun.jvmstat.perfdata.monitor.protocol.local.PerfDataFile;

/**
 * Receives licence collision notifications through collisionDetected, which shows a dialog on the
 * event thread.
 */
public class FrontendApplication implements LicenseCollisionListener {

    /**
     * System property read by isTestMode through Boolean.getBoolean, so only the value "true" (any
     * case) turns test mode on; in test mode exit leaves the JVM running and setup and update
     * checks are skipped.
     */
    public static final String TEST_MODE_PROPERTY = "zendeno.test";

    public static final String PRODUCT_NAME = "ZendeNo";

    /**
     * Taken from the "buildNumber" application property, falling back to the literal token when
     * that property is absent.
     */
    public static final String BUILD_NUMBER = AppSettings.getProperty("buildNumber", "@BUILD_NUMBER@");

    public static final String VERSION_STRING = PRODUCT_NAME + " " + AppSettings.VERSION;

    public static final String MAJOR_VERSION = "7";

    public static final String WEBSITE_HOST = "www.product.example";

    public static final URL WEBSITE_URL = toUrl("http://www.product.example");

    public static final String HOST = "www.product.example";

    private static final String DOWNLOAD_BASE_URL = "http://download.vendor.example/zendeno/";

    public static final String REDIRECT_URL = "http://www.vendor.example/redir";

    public static final String SUPPORT_TARGET = "support";

    public static final String SALES_TARGET = "sales";

    /**
     * Built once at class load through toUrl; the product name is lowercased for the query
     * parameter.
     */
    public static final URL ORDER_URL = toUrl(REDIRECT_URL + "?product=" + PRODUCT_NAME.toLowerCase() + "&target=order");

    public static final URL SCREENCASTS_URL = toUrl(REDIRECT_URL + "?product=" + PRODUCT_NAME.toLowerCase() + "&target=screencasts");

    public static final URL TRIAL_URL = toUrl(REDIRECT_URL + "?target=trial");

    public static final URL HOMEPAGE_URL = toUrl("http://www.vendor.example");

    public static final String SUPPORT_EMAIL = "support@vendor.example";

    public static final String SALES_EMAIL = "sales@vendor.example";

    public static final String RESELLER_SALES_EMAIL = "sales@reseller.example";

    /**
     * A licence key starting with this prefix sends sales mail and new evaluation key requests to
     * the reseller address instead of the default one.
     */
    public static final String RESELLER_KEY_PREFIX = "E-CODEWORK#";

    /**
     * Read from the default locale when the class loads, so a later locale change does not reach
     * formatNumber.
     */
    public static final char GROUP_SEPARATOR = new DecimalFormatSymbols().getGroupingSeparator();

    public static final char DECIMAL_SEPARATOR = new DecimalFormatSymbols().getDecimalSeparator();

    private final static String ERROR_LOG_FILE_NAME = "zendeno_error.log";

    private final static String ORDER_FILE_NAME = "zendeno.order";

    /**
     * The single application object, set by main or by the first initFor call; static helpers such
     * as reportError and isEmbedded read it, and reportError needs it to be set.
     */
    static FrontendApplication instance;

    /**
     * Every open window or host as a FrontendContext, in registration order; the last entry is
     * treated as the current window, and a size of one makes closeHandler exit.
     */
    List handlers = Lists.newLinkedList();

    AtomicInteger counter = new AtomicInteger(1);

    /**
     * Maps a hash to a count through CountCacheLoader; no size limit or expiry is configured, so
     * entries stay once loaded.
     */
    private LoadingCache cache = CacheBuilder.newBuilder().build(new CountCacheLoader(this));

    /**
     * Only set when redirectErrorStream runs, that is when installed and not headless; otherwise
     * null.
     */
    private File errorLogFile;

    private File rootDir;

    private File jreDir;

    private File platformBinDir;

    /**
     * Bin directory named by PlatformUtil.getBinDirName(true), returned by getBinDir for 64-bit
     * targets; null when that directory does not exist.
     */
    private File alternateBinDir;

    private File integrationsDir;

    private File libDir;

    private File distDir;

    private File testDir;

    private File javadocDir;

    private File apiDir;

    private File baseDir;

    private File agentJar;

    /**
     * True when the classes were loaded from a jar file. This flag decides how every directory is
     * resolved, whether standard error is redirected, and whether setup and update checks can run.
     */
    private boolean installed;

    /**
     * -1 unless main got "-connect" and a port; any positive value switches on integration mode.
     */
    private int integrationPort = -1;

    private boolean headless = false;

    /**
     * Set by closeHandler when the last window is closing and by confirmAndExit, before the
     * windows are disposed.
     */
    private boolean exiting = false;

    /**
     * Files handed in while running; addPendingFile also passes each one to the external session
     * hosts that are open.
     */
    private List pendingFiles = new LinkedList();

    /**
     * Makes activateOnStartup run its update logic at most once.
     */
    private boolean updateChecked;

    /**
     * Guards launched, so launchApplication starts the other application at most once even across
     * threads.
     */
    final Object launchLock = new Object();

    boolean launched = false;

    /**
     * Snapshot file that is opened when starting up.
     */
    File startupFile;

    /**
     * Engine chosen by openSnapshot; stays NONE when startup goes through main.
     */
    private EngineType engineType = EngineType.NONE;

    private File engineDir;

    public static FrontendApplication getInstance() {
        return instance;
    }

    public static boolean isTestMode() {
        return Boolean.getBoolean(TEST_MODE_PROPERTY);
    }

    public static void reportError(Throwable t) {
        // Needs instance to be set; in headless mode there is no UI, so the stack trace goes to
        // standard error.
        if (instance.isHeadless()) {
            t.printStackTrace();
        } else {
            ErrorReporter.report(t);
        }
    }

    private static URL toUrl(String urlStr) {
        // Wraps the checked exception so the URL constants can be built in field initializers; a
        // bad literal makes class initialization fail.
        try {
            return new URL(urlStr);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Invalid URL " + urlStr);
        }
    }

    public static String getSalesEmail() {
        // Reads the key of the current licence from the settings, so a licence must already be
        // loaded.
        if (AppSettings.getInstance().getLicense().getKey().startsWith(RESELLER_KEY_PREFIX)) {
            return RESELLER_SALES_EMAIL;
        } else {
            return SALES_EMAIL;
        }
    }

    public static boolean isScreencast() {
        return Boolean.getBoolean("zendeno.screencast");
    }

    public static String formatNumber(long num) {
        // Inserts GROUP_SEPARATOR before each digit that has a multiple of three digits after it;
        // values of up to three characters come back unchanged. For 1234567 separators go before
        // indexes 1 and 4, giving 1,234,567 with a comma locale.
        String str = String.valueOf(num);
        if (str.length() > 3) {
            StringBuilder b = new StringBuilder();
            char[] c = str.toCharArray();
            // offs is 1 for a negative number, so the sign never counts as a digit: for -123 the
            // check i > offs stops a separator after the minus, and -1234 becomes -1,234.
            int offs = (c.length > 0 && c[0] == '-') ? 1 : 0;
            for (int i = 0; i < c.length; i++) {
                if (i > offs && i != c.length - 1 && (c.length - i) % 3 == 0) {
                    b.append(GROUP_SEPARATOR);
                }
                b.append(c[i]);
            }
            return b.toString();
        } else
            return str;
    }

    /**
     * Registers the dialog UI hooks and the lost licence server handler as soon as an instance
     * exists, before any directory or licence work.
     */
    private FrontendApplication() {
        DialogService.setHooks(new FrontendUiHooks());
        License.setServerLostHandler(new LicenseServerLostHandler(this));
    }

    /**
     * Integration mode constructor; chains to the default one so the hooks are installed too.
     */
    private FrontendApplication(int port) {
        this();
        integrationPort = port;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    public File getEngineDir() {
        return engineDir;
    }

    public File getRootDir() {
        return rootDir;
    }

    public File getJreDir() {
        return jreDir;
    }

    /**
     * A null target process counts as not 64-bit, so it gets the platform bin directory.
     */
    public File getDirectory(TargetProcess ergProcessing) {
        return getBinDir(ergProcessing != null && ergProcessing.is64Bit());
    }

    /**
     * Either result can be null, because initBinDirs clears a directory that does not exist.
     */
    public File getBinDir(boolean is64Bit) {
        if (is64Bit) {
            return alternateBinDir;
        } else {
            return platformBinDir;
        }
    }

    public File getPlatformBinDir() {
        return platformBinDir;
    }

    public File getAlternateBinDir() {
        return alternateBinDir;
    }

    public File getIntegrationsDir() {
        return integrationsDir;
    }

    public File getLibDir() {
        return libDir;
    }

    public File getDistDir() {
        return distDir;
    }

    public File getTestDir() {
        return testDir;
    }

    public File getJavadocDir() {
        return javadocDir;
    }

    public File getApiDir() {
        return apiDir;
    }

    /**
     * When installed, the base directory itself is returned, and the file name is ignored.
     */
    public File getProductionFile(String fileName) {
        if (installed) {
            return baseDir;
        } else {
            // Outside an installation the file sits in the production folder under the base
            // directory, for example baseDir/production/a.xml for "a.xml".
            return new File(baseDir + File.separator + "production" + File.separator + fileName);
        }
    }

    public File getAgentJar() {
        return agentJar;
    }

    public File getErrorLogFile() {
        return errorLogFile;
    }

    public boolean isIntegrationMode() {
        // The port is only set positive by main, after checking that it lies between 1 and 65534.
        return integrationPort > 0;
    }

    public boolean isHeadless() {
        return headless;
    }

    public boolean isExiting() {
        return exiting;
    }

    /**
     * True when ZendeNo was started by an IDE plugin, which then owns the sessions.
     */
    public static boolean isEmbedded() {
        return instance != null && instance.isIntegrationMode();
    }

    /**
     * With an IDE plugin, sessions are shown in the window the plugin uses.
     */
    public static boolean isSingleWindowMode() {
        return isEmbedded();
    }

    /**
     * The file chooser starts in the current directory only when ZendeNo was not started by its
     * installed launcher.
     */
    public static boolean useCurrentDirectory() {
        return instance == null || !instance.installed;
    }

    /**
     * A launched JVM is terminated when its window is closed, except when an IDE plugin started
     * it.
     */
    public boolean isTerminateOnClose() {
        return !isIntegrationMode();
    }

    /**
     * Brings the most recently used window to front, for a request from an IDE plugin.
     */
    public void activateWindow() {
        // The last registered handler is taken as the most recent one; with no handlers nothing
        // happens.
        if (handlers.size() > 0) {
            ((FrontendContext)handlers.get(handlers.size() - 1)).toFront();
        }
    }

    public void showContext(FrontendContext context, boolean hasSession) {
        // A context that is already registered is only brought to front; a new one is registered
        // and scheduled for showing.
        if (!handlers.contains(context)) {
            showWindow(context, hasSession);
        } else {
            context.toFront();
        }
    }

    public void showFrame(ApplicationFrame frame, boolean hasSession) {
        // hasSession is not used; the frame is only brought to front and is not added to handlers.
        WindowManager.bringToFront(frame);
    }

    /**
     * Opens a saved snapshot in a new window.
     */
    public void openSavedSession(File file) {
        // Creates the frame with hasSession false so no new session is started, then loads the
        // file into it.
        createSession(false).openSnapshotFile(file);
    }

    public boolean reconnectLicenseServer() {
        return LicenseSupport.reconnect();
    }

    /**
     * Returns the first qualifying session frame after sorting.
     *
     * @return null if no session qualifies
     */
    public SessionFrame getFirstSession() {
        // Skips frames whose controller is attached to a live JVM (connected and not in snapshot
        // mode) and frames with a start time of 0; the rest are ordered by
        // ModificationTimeComparator and the first is returned.
        final List sessions = new ArrayList();
        for (FrontendContext f : (List<FrontendContext>) handlers) {
            if (f instanceof SessionFrame) {
                SessionFrame s = (SessionFrame) f;
                SessionManager ac = s.getAnalysisController();
                if ((ac.isConnected() && !ac.isSnapshotMode()) || s.getStartTime() == 0) {
                    continue;
                }
                sessions.add(s);
            }
        }

        if (sessions.size() > 0) {
            Collections.sort(sessions, new ModificationTimeComparator(this));
            return (SessionFrame) sessions.get(0);
        } else {
            return null;
        }
    }

    public boolean isSessionOpen(File selectedFile) {
        // Both paths are canonicalized, so different spellings of the same file compare equal;
        // only connected controllers count as open.
        File selectedSnapshotFile = FileUtil.canonicalize(selectedFile);
        for (SessionFrame sf : (List<SessionFrame>) getSessionFrames()) {
            SessionManager analysisController = sf.getAnalysisController();
            if (analysisController != null && analysisController.isConnected() && selectedSnapshotFile.equals(FileUtil.canonicalize(analysisController.getSnapshotFile()))) {
                return true;
            }
        }
        return false;
    }

    public void openSourceNewWindow(FrontendContext context, String fqn, String methodName, String signature, SessionConfig session) {
        openSourceLocation(context, fqn, methodName, signature, true, session);
    }

    public void openSourceCurrentWindow(FrontendContext context, String fqn, String methodName, String signature, SessionConfig session) {
        openSourceLocation(context, fqn, methodName, signature, false, session);
    }

    public void openCodeLocationNewWindow(FrontendContext context, CodeLocation codeLocation, MethodInfo methodInfo, SessionConfig session) {
        openCodeLocation(context, codeLocation, methodInfo, null, true, session);
    }

    public void openCodeLocationCurrentWindow(FrontendContext context, CodeLocation codeLocation, MethodInfo methodInfo, SessionConfig session) {
        openCodeLocation(context, codeLocation, methodInfo, null, false, session);
    }

    /**
     * Shows where the byte code of a method is: the class file in the class path of the session
     * and the method in it.
     */
    public void showBytecode(FrontendContext context, CodeLocation codeLocation, MethodInfo methodInfo, SessionConfig session) {
        if (codeLocation == null) {
            return;
        }
        // Without method info the name and descriptor are null, so the dialog shows only the class
        // file path, because no method name equals null.
        showBytecode(context, codeLocation.getClassName(), methodInfo != null ? methodInfo.getMethodName() : null,
                methodInfo != null ? methodInfo.getMethodSignature() : null, session);
    }

    public void showBytecode(FrontendContext context, String className, String methodName, String descriptor, SessionConfig session) {
        // Only directories of the session class path are searched, not archives, and a null
        // session finds nothing, which leads to the "not found" message.
        File classFile = findClassFile(className, session);
        if (classFile == null) {
            Dialogs.showMessage(context.getParentWindow(), "Class file not found", "The class file of " + className +
                    " is not in the class path of the session.", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        StringBuilder text = new StringBuilder("Class file: " + classFile + "\n");
        try {
            // Reads the class file with jclasslib and lists each method whose name matches and,
            // when a descriptor is given, whose descriptor matches too; a null descriptor lists
            // every overload. A read error is appended as text instead of propagating.
            org.gjt.jclasslib.structures.MethodInfo[] methods = ClassFileReader.readFromFile(classFile).getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(methodName) && (descriptor == null || methods[i].getDescriptor().equals(descriptor))) {
                    text.append("Method: ").append(methods[i].getName()).append(methods[i].getDescriptor()).append("\n");
                }
            }
        } catch (Exception e) {
            text.append(e.getMessage());
        }
        Dialogs.showLongMessage(context.getParentWindow(), "Bytecode of " + className, text.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The class file in a directory of the class path of the session, or null.
     */
    private static File findClassFile(String className, SessionConfig session) {
        if (session == null) {
            return null;
        }
        // For example, "com.a.B" becomes com/a/B.class on a file system using '/', resolved
        // against each class path entry in order, so the first entry that holds the file wins.
        String path = className.replace('.', File.separatorChar) + ".class";
        for (Object entry : session.getClassPath()) {
            File classFile = new File((String) entry, path);
            if (classFile.isFile()) {
                return classFile;
            }
        }
        return null;
    }

    /**
     * Starts a new session in a new session frame.
     */
    public void newSession() {
        createSession(true);
    }

    /**
     * Creates and shows a new session.
     */
    public SessionFrame createSession(boolean hasSession) {
        // The frame is registered before it is shown; hasSession only travels to WindowShowTask.
        SessionFrame sessionFrame = new SessionFrame(false);
        showWindow(sessionFrame, hasSession);
        return sessionFrame;
    }

    public ExternalSessionHost createExternalSession(boolean hasSession) {
        ExternalSessionHost externalHost = new ExternalSessionHost();
        showWindow(externalHost, hasSession);
        return externalHost;
    }

    /**
     * Closes the given context, asking for confirmation unless forced. Exits the
     * application when the last context is closed.
     *
     * @param context FrontendContext
     * @param force <code>true</code> for forcing termination without applying confirmation
     * @return true if closed and other contexts remain open
     */
    public boolean closeHandler(FrontendContext context, boolean force) {
        // force skips confirmClose. When this is the only handler, exiting is set and beforeExit
        // runs before disposal, then exit(0) follows; in test mode exit returns, so the method
        // reports false.
        if (force || context.confirmClose()) {
            exiting = handlers.size() == 1;
            if (exiting) {
                context.beforeExit();
            }
            context.setClosing(true);
            // Removed before dispose, so lookups over handlers no longer find a window that is
            // being torn down.
            handlers.remove(context);
            context.setWindowVisible(false);
            context.dispose();
            if (!exiting) {
                return true;
            } else {
                exit(0);
            }
        }
        return false;
    }

    public void saveAllSessions() {
        // Only session frames save; other context kinds are skipped.
        for (Object o : handlers) {
            if (o instanceof SessionFrame) {
                ((SessionFrame) o).saveCurrentSession();
            }
        }
    }

    public void confirmAndExit(Window parent, boolean force) {
        // Unless forced, asks a question tied to the EXIT_APPLICATION_WARNING warning type; any
        // answer but yes leaves everything open.
        if (force || ((DialogResult) Dialogs.showQuestion(parent, "Confirm exit", "Really exit " + PRODUCT_NAME + "?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE, WarningType.EXIT_APPLICATION_WARNING)).isYes()) {
            exiting = true;
            // Only the last registered context, taken as the current one, gets beforeExit; every
            // context is then marked closing, hidden and disposed, and the list itself is left as
            // it is.
            FrontendContext testPoint = handlers.size() > 0 ? (FrontendContext) handlers.get(handlers.size() - 1) : null;
            for (Object o : handlers) {
                FrontendContext windowListener = (FrontendContext) o;
                if (testPoint != null && windowListener == testPoint) {
                    windowListener.beforeExit();
                }

                windowListener.setClosing(true);
                windowListener.setWindowVisible(false);
                windowListener.dispose();
            }

            exit(0);
        }
    }

    public int nextWindowIndex(SessionConfig session) {
        // Frames are matched by session name, not by object: two frames named like the session
        // with indexes 1 and 3 give 4, and no matching frame gives 1.
        int maxIndex = 0;
        for (FrontendContext o : (List<FrontendContext>) handlers) {
            if (o instanceof SessionFrame) {
                SessionFrame sessionFrame = (SessionFrame) o;
                String sessionName = sessionFrame.getSessionName();
                if (sessionName != null && sessionName.equals(session.getName())) {
                    maxIndex = Math.max(sessionFrame.getWindowIndex(), maxIndex);
                }
            }
        }
        return maxIndex + 1;
    }

    public void requestNewEvaluationKey() {
        License license = AppSettings.getInstance().getLicense();
        // Reseller keys open a mail composer addressed to the reseller; a mail failure is reported
        // in a dialog. Other keys open the sales redirect with a description naming the licence
        // id, encoded as ISO-8859-1; an encoding failure is only printed.
        if (license.getKey().startsWith(RESELLER_KEY_PREFIX)) {
            try {
                PlatformUtil.composeMail(RESELLER_SALES_EMAIL, "Request for new evaluation key for " + PRODUCT_NAME, "");
            } catch (Exception e) {
                Dialogs.showMessage(null, "Cannot open mail composer", "There was an error while trying to open a mail composer window for " + RESELLER_SALES_EMAIL, JOptionPane.ERROR_MESSAGE);
            }
        } else {
            try {
                String licenseId = license.getLicenseId();
                openRedirectUrl(SALES_TARGET, "description=" + URLEncoder.encode("Request for new evaluation key regarding license #" + licenseId, "ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void openRedirectUrl(String target, String urlPart) {
        // Target "sales" with part "description=x" gives the redirect URL followed by
        // "?target=sales&description=x"; a null or empty part adds nothing, and a malformed URL is
        // dropped without a message.
        String urlString = REDIRECT_URL + "?target=" + target;
        URL redirectUrl;
        try {
            redirectUrl = new URL(urlString);
            if (urlPart != null && urlPart.length() > 0) {
                redirectUrl = new URL(redirectUrl.toString() + "&" + urlPart);
            }
        } catch (MalformedURLException e) {
            return;
        }
        Util.showUrl(redirectUrl);
    }

    /**
     * Collects the frames showing this exact session object that are attached to a live JVM.
     */
    public List findSessions(SessionConfig session) {
        List l = new ArrayList();
        for (FrontendContext o : (List<FrontendContext>) handlers) {
            if (o instanceof SessionFrame) {
                SessionFrame frame = (SessionFrame) o;
                SessionManager sc = frame.getAnalysisController();
                // Matches the session by identity, and only frames that are connected and not
                // showing a snapshot.
                if (frame.getSession() == session && sc.isConnected() && !sc.isSnapshotMode()) {
                    l.add(frame);
                }
            }
        }
        return l;
    }

    /**
     * The session window that a command line export opens its snapshot in.
     */
    public SessionFrame getSessionFrame() {
        return getFirstFrame();
    }

    /**
     * The first registered session frame, or null; other context kinds are skipped.
     */
    public SessionFrame getFirstFrame() {
        for (FrontendContext o : (List<FrontendContext>) handlers) {
            if (o instanceof SessionFrame) {
                return (SessionFrame) o;
            }
        }
        return null;
    }

    public List getSessionFrames() {
        // A fresh list built on each call, so changing it does not touch handlers.
        List result = Lists.newArrayList();
        for (FrontendContext o : (List<FrontendContext>) handlers) {
            if (o instanceof SessionFrame) {
                result.add((SessionFrame) o);
            }
        }
        return result;
    }

    public List findSessionsByInterval(long interval) {
        List result = Lists.newArrayList();
        for (FrontendContext o : (List<FrontendContext>) handlers) {
            if (o instanceof SessionFrame) {
                SessionManager sc = ((SessionFrame) o).getAnalysisController();
                // Only connected controllers whose sample interval equals the argument exactly.
                if (sc.isConnected() && interval == sc.getSampleInterval()) {
                    result.add(((SessionFrame) o));
                }
            }
        }
        return result;
    }

    public int getCachedCount(long hash) {
        try {
            // The long argument is boxed as the key; a loader failure arrives as
            // ExecutionException and is rethrown unchecked.
            return (Integer) cache.get(hash);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void collisionDetected(DatagramPacket datagramPacket) {
        // The dialog runs later on the event thread, while the first registered window is brought
        // to front right away.
        SwingUtilities.invokeLater(new LicenseCollisionDialog(this, datagramPacket));
        ((FrontendContext) handlers.get(0)).toFront();
    }

    /**
     * @return true if valid
     */
    public boolean checkLicense() {
        License license = AppSettings.getInstance().getLicense();

        // Passes this object as the collision listener. Non-negative results are stored on the
        // licence, -1 passes without change, the listed negative codes open the licence dialog
        // with their message, and any other negative value throws.
        int status = license.check(null, this);
        switch (status) {
            case -2:
                // A headless run cannot show the order dialog, so this status ends the check with
                // a message on standard error.
                if (isHeadless()) {
                    System.err.println("Your license key has expired.");
                    return false;
                } else {
                    if (!handleEnterKeyOrPurchase()) {
                        return false;
                    }
                }
                break;
            case -1:
                break;
            case -11:
            case -10:
            case -3:
            case -8:
            case -9:
                if (!handleLicenseMessage("Your license key is invalid. Please check your key.", true)) {
                    return false;
                }
                break;
            case -4:
                if (!handleLicenseMessage("The license server is invalid. \nPlease check your license key.", true)) {
                    return false;
                }
                break;
            case -5:
                if (!handleLicenseMessage("There was an error communicating with the license server.\nPlease check your license key.", true)) {
                    return false;
                }
                break;
            case -6:
                if (!handleLicenseMessage(LicenseSupport.getStatusMessage(), true)) {
                    return false;
                }
                break;
            default:
                if (status >= 0) {
                    license.setStatus(status);
                } else {
                    throw new RuntimeException("Unknown license status " + status);
                }
                break;

        }

        // Reached only when no branch returned false, so a refused licence is never activated.
        license.activate();
        return true;
    }

    private boolean handleEnterKeyOrPurchase() {
        // Purchase and new key requests open a browser or mail and return false, so startup stops;
        // only entering a key can pass, and then the licence dialog's outcome decides.
        OrderAction action = OrderDialog.show(Dialogs.mainWindow, "zendeno.order");
        switch (action) {
            case PURCHASE:
                Util.showUrl(ORDER_URL);
                return false;
            case REQUEST_NEW_KEY:
                requestNewEvaluationKey();
                return false;
            case ENTER_KEY:
                return handleLicenseMessage((String) null, true);
        }
        return false;
    }

    public void addPendingFile(File file) {
        // The file is kept for later and also given at once to every external session host that is
        // already open.
        pendingFiles.add(file);
        for (Object o : handlers) {
            FrontendContext frontendContext = (FrontendContext) o;
            if (frontendContext instanceof ExternalSessionHost) {
                ((ExternalSessionHost) frontendContext).addFile(file);
            }
        }
    }

    public List getPendingFiles() {
        // Returns the live list, not a copy, so callers see files added later.
        return pendingFiles;
    }

    private boolean handleLicenseMessage(String message, boolean withLicenseKey) {
        // One-element arrays carry results out of LicenseErrorTask on the event thread and are
        // read right after runOnEventThread returns. If the task made a dialog, this thread waits
        // for it to close and succeeds unless it was cancelled; otherwise the task's boolean is
        // used.
        final boolean[] result = new boolean[1];
        final LicenseDialog[] manager = new LicenseDialog[1];
        SwingHelper.runOnEventThread(new LicenseErrorTask(this, message, withLicenseKey, manager, result));
        if (manager[0] != null) {
            manager[0].waitForClose();
            return !manager[0].isCanceled();
        } else {
            return result[0];
        }
    }

    /**
     * @return a frame that can be used as a parent for dialogs, or <code>null</code>
     * in a headless environment
     */
    final ApplicationFrame createAppWindow() {
        // Without a display no frame is made; otherwise WindowCreator fills the array on the event
        // thread.
        if (!GraphicsEnvironment.isHeadless()) {
            final ApplicationFrame[] window = new ApplicationFrame[1];
            SwingHelper.runOnEventThread(new WindowCreator(this, window));
            return window[0];
        } else {
            return null;
        }
    }

    void openSnapshot(File startupFile, EngineType engineType, File engineDir) {
        // Stores the file and engine on the instance, then runs the same startup sequence as main.
        this.startupFile = startupFile;

        this.engineType = engineType;
        this.engineDir = engineDir;

        startUp();
    }

    private void startUp() {
        // Progress texts go to the launcher splash screen, if one is shown.
        showProgress("Initializing profiling engine ...");

        // Registers a StartupArgumentListener with the launcher's startup notification before any
        // window exists.
        StartupNotification.registerStartupListener(new StartupArgumentListener(this));

        try {
            // invokeAndWait blocks until ApplicationStartTask has run on the event thread; an
            // interruption or a failure in the task is rethrown unchecked and aborts startup.
            SwingUtilities.invokeAndWait(new ApplicationStartTask(this));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        showProgress("Opening main window ...");
        // The main frame is created on the event thread before setup and the licence check run,
        // and is handed to OpenFileTask once both have passed.
        SessionFrame sessionFrame = createMainSession();

        // Setup runs first, and the licence is checked only when setup succeeded; exit returns in
        // test mode, hence the explicit return.
        if (!runSetupIfNeeded() || !checkLicense()) {
            exit(1);
            return;
        }

        // Platform integration is installed only after both checks passed.
        if (PlatformUtil.hasPlatformIntegration()) {
            PlatformSupport.install();
        }
        SwingUtilities.invokeLater(new OpenFileTask(this, sessionFrame));
    }

    /**
     * Creates the main session frame on the event thread and waits for it.
     */
    private SessionFrame createMainSession() {
        final SessionFrame[] sessionFrame = new SessionFrame[1];
        try {
            // MainSessionTask fills the array on the event thread; invokeAndWait guarantees the
            // frame is visible to this thread when it returns.
            SwingUtilities.invokeAndWait(new MainSessionTask(this, sessionFrame));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return sessionFrame[0];
    }

    ExternalSessionHost createLaunchSession() {
        // Unlike startUp, this path resolves the paths itself and then shows nothing: the host is
        // only registered in handlers, not scheduled for showing.
        initPaths();

        if (!runSetupIfNeeded() || !checkLicense()) {
            exit(1);
            return null;
        }

        ExternalSessionHost result = new ExternalSessionHost();
        addHandler(result);
        return result;
    }

    /**
     * The window of the command line comparison export. It is made only after setup and the
     * licence check have passed; otherwise the application exits with 1.
     */
    public ComparisonFrame getComparisonFrame() {
        // initPaths must run first because setup, the licence check and the window all depend on
        // directories and dialog state set there.
        initPaths();

        if (!runSetupIfNeeded() || !checkLicense()) {
            exit(1);
            return null;
        }

        ComparisonFrame result = new ComparisonFrame();
        showWindow(result, false);
        return result;
    }

    void openStartupSession(File startupFile, SessionFrame sessionFrame) {
        // The checking repaint manager is installed when explicitly requested, or for a run from
        // the class directories that is not headless, not a numbered run and not in test mode.
        if (Boolean.getBoolean("zendeno.checkEDT") || (!installed && !headless && System.getProperty("zendeno.runNo") == null && !isTestMode())) {
            System.out.println("Using checking repaint manager during development");
            RepaintManager.setCurrentManager(new CheckingRepaintManager(true));
        }

        // An IDE start shows the main frame without a new session and starts an IdeCommunicator on
        // the given port. A startup file is opened in the frame, and a failed open ends a headless
        // run with status 1. Otherwise the frame is shown with a new session.
        if (isIntegrationMode()) {
            showWindow(sessionFrame, false);
            new IdeCommunicator(integrationPort, true).start();
        } else if (startupFile != null) {
            showWindow(sessionFrame, false);
            if (!sessionFrame.openSnapshotFile(startupFile) && headless) {
                exit(1);
            }
        } else {
            showWindow(sessionFrame, true);
        }
    }

    private void showProgress(String message) {
        // A failure to reach the splash screen, for example when none is shown, is ignored.
        try {
            SplashScreen.writeMessage(message);
        } catch (SplashScreen.ConnectionException e) {
        }
    }

    final void initPaths() {
        // Order matters: initDirectories sets installed and rootDir, which redirectErrorStream and
        // initBinDirs read.
        initDirectories();
        redirectErrorStream();
        initBinDirs();

        if (!installed && PlatformUtil.hasPlatformIntegration()) {
            PlatformSupport.prepare();
        }

        // Marks Dialogs as initialized once directories and bin directories are known.
        Dialogs.setInitialized(true);
    }

    private void redirectErrorStream() {
        // Standard error is redirected to the temp-dir log file only when installed and only when
        // not headless.
        if (!installed || headless) {
            return;
        }
        errorLogFile = new File(System.getProperty("java.io.tmpdir"), ERROR_LOG_FILE_NAME);
        // Autoflush is on, so each println reaches the log file in java.io.tmpdir.
        PrintStream ps = new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(errorLogFile.getPath())), true);
        System.setErr(ps);
    }

    private void initDirectories() {
        // A null class location ends in the exception at the bottom; for a jar run, installed
        // becomes true and the agent jar is rootDir/agent.jar.
        ClassLocation dirs = ClassLocation.forClass(getClass());
        if (dirs != null) {
            installed = dirs.isJarFile();
            rootDir = dirs.getDirectory();
            baseDir = dirs.getBaseDirectory();

            if (installed) {
                agentJar = new File(rootDir, "agent.jar");
            } else {
                try {
                    // When not installed, a root not named "java" is moved two levels up,
                    // and so is the base directory.
                    if (!rootDir.getName().equals("java")) {
                        rootDir = new File(rootDir, "../..").getCanonicalFile();
                        baseDir = new File(baseDir, "../..").getCanonicalFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Development agent jar path: baseDir/../../dist/bin/agent.jar, with the platform
                // separator before the file name.
                StringBuilder sb = new StringBuilder();
                sb.append("../../dist/");
                sb.append("bin");
                sb.append(File.separator);
                agentJar = new File(baseDir, sb.toString() + "agent.jar");
            }

            // Root directory and agent jar are published to the shared settings before the other
            // directories are worked out.
            AppSettings.setRootDir(rootDir);

            AgentConfig.setAgentJar(agentJar);
            try {
                if (installed) {
                    // In the installed layout, each directory is a sibling of rootDir, and
                    // rootDir's parent is the distribution directory; a canonicalizing failure
                    // aborts with a "Missing directory" exception.
                    integrationsDir = new File(rootDir, "../integrations").getCanonicalFile();
                    libDir = new File(rootDir, "../lib").getCanonicalFile();
                    distDir = new File(rootDir, "..").getCanonicalFile();
                    testDir = new File(distDir, "test");
                    apiDir = new File(distDir, "api");
                    javadocDir = new File(rootDir, "../api/javadoc").getCanonicalFile();
                } else {
                    // The development layout is relative to baseDir; a canonicalizing failure
                    // further down is ignored, which can leave apiDir or javadocDir null and later
                    // paths uncanonicalized.
                    integrationsDir = new File(baseDir, "../../dist/integrations");
                    libDir = new File(baseDir, "../../lib");
                    distDir = new File(baseDir, "../../dist");
                    testDir = new File(baseDir, "../../modules/test/src/gui");
                    try {
                        apiDir = new File(baseDir, "../api").getCanonicalFile();
                        distDir = distDir.getCanonicalFile();
                        testDir = testDir.getCanonicalFile();
                        javadocDir = new File(rootDir, "../help/javadoc").getCanonicalFile();
                    } catch (IOException e) {
                    }
                }

                InstallationPaths.setDistDir(distDir);

                // javadocDir can be null in a development run, and then no javadoc path is set.
                if (javadocDir != null) {
                    JavadocSupport.setJavadocPath(javadocDir.getPath());
                }
            } catch (IOException e) {
                throw new RuntimeException("Missing directory " + e.getMessage());
            }

            try {
                // The bundled JRE is kept only if rootDir/../jre resolves and has a bin folder;
                // otherwise jreDir is null.
                jreDir = new File(rootDir, "../jre").getCanonicalFile();
            } catch (IOException e) {
                jreDir = null;
            }
            if (jreDir != null && !new File(jreDir, "bin").exists()) {
                jreDir = null;
            }

            // Needs libDir, which is set just above.
            addAttachProvider();
        } else {
            throw new RuntimeException("Application class location has an unhandled protocol.");
        }

    }

    private void addAttachProvider() {
        String osName = PlatformUtil.getOsName();
        // The jar lives in libDir/attachProviders and its name uses PlatformUtil's OS name passed
        // through StringUtil.capitalize; it is added to the class path only if present, and any
        // failure is ignored.
        File attachProviderJar = new File(libDir, "attachProviders" + File.separator + "attachProvider" + StringUtil.capitalize(osName) + ".jar");
        if (attachProviderJar.exists()) {
            try {
                ClasspathModificator.addClassPath(attachProviderJar.getCanonicalFile());
            } catch (Throwable e) {
                // ignore
            }
        }

        // Only when the JVM was started with an argument mentioning java.io.tmpdir is the perf
        // data temp directory set to PlatformUtil's temp directory name; failures are printed and
        // startup goes on.
        if (hasTmpDirArgument()) {
            try {
                // make the final tmpDirName field writable so it follows the custom temp directory
                Field tmpDirNameField = PerfDataFile.class.getField("tmpDirName");
                tmpDirNameField.setAccessible(true);
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                modifiersField.setAccessible(true);
                modifiersField.setInt(tmpDirNameField, tmpDirNameField.getModifiers() & ~Modifier.FINAL);
                tmpDirNameField.set(null, PlatformUtil.getTempDirName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasTmpDirArgument() {
        // Matches any JVM input argument containing the text, for example
        // -Djava.io.tmpdir=/data/tmp.
        for (Object s : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (((String) s).contains("java.io.tmpdir")) {
                return true;
            }
        }
        return false;
    }

    void initBinDirs() {
        // init/validate binDir
        String platformBinDirName = PlatformUtil.getBinDirName(false);
        if (!installed) {
            try {
                // The bin directory is looked up two levels above the root first, then under the
                // root. Not finding it is fatal when not installed.
                platformBinDir = new File(rootDir, "../../dist/bin/" + platformBinDirName).getCanonicalFile();
                if (!platformBinDir.exists()) {
                    platformBinDir = new File(rootDir, "dist/bin/" + platformBinDirName).getCanonicalFile();
                    if (!platformBinDir.exists()) {
                        throw new RuntimeException("Directory " + platformBinDir.toString() + " does not exist.");
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Directory " + platformBinDir.toString() + " could not be resolved.");
            }
            try {
                // The 64-bit directory gets the same two lookups, but a missing one is not fatal
                // here.
                alternateBinDir = new File(rootDir, "../../dist/bin/" + PlatformUtil.getBinDirName(true)).getCanonicalFile();
                if (!alternateBinDir.exists()) {
                    alternateBinDir = new File(rootDir, "dist/bin/" + PlatformUtil.getBinDirName(true)).getCanonicalFile();
                }
            } catch (IOException e) {
                // ignore
            }
        } else {
            // Installed runs look for the bin directories right under rootDir. A missing platform
            // directory only warns, with a different text when the platform name is "unknown", and
            // leaves platformBinDir null.
            platformBinDir = new File(rootDir, platformBinDirName);
            if (!platformBinDir.exists()) {
                if (platformBinDirName.equals("unknown")) {
                    Dialogs.showMessage(null, "Profiling not supported", "The platform you are running on is currently not supported for profiling.\n" +
                            "However, you can open remote profiling sessions.\n" +
                            "For further inquiries, please contact " + SUPPORT_EMAIL + ".\n" +
                            "OS-NAME: " + PlatformUtil.OS_NAME + "\n" +
                            "OS-ARCH: " + PlatformUtil.OS_ARCH,
                            JOptionPane.WARNING_MESSAGE);
                    System.err.println("OS-NAME: " + PlatformUtil.OS_NAME);
                    System.err.println("OS-ARCH: " + PlatformUtil.OS_ARCH);
                } else {
                    Dialogs.showMessage(null, "Wrong target platform for installation", "The " + PRODUCT_NAME + " distribution you have installed is not intended for the\n" +
                            "platform you are running on. The directory\n" +
                            "\n" +
                            platformBinDir.getPath() + "\n" +
                            "\n" +
                            "must exist in your " + PRODUCT_NAME + " installation. Profiling will not work on this\n" +
                            "machine. However, you can open remote profiling sessions.",
                            JOptionPane.WARNING_MESSAGE);
                }
                platformBinDir = null;
            }
            alternateBinDir = new File(rootDir, PlatformUtil.getBinDirName(true));
        }
        // In both layouts a 64-bit directory that does not exist ends up null.
        if (!alternateBinDir.exists()) {
            alternateBinDir = null;
        }
        // The directory matching the running JVM's bitness goes to PlatformUtil, followed by the
        // callback and the default settings.
        PlatformUtil.setBinDir(PlatformUtil.is64Bit() ? alternateBinDir : platformBinDir);
        PlatformUtil.setCallback(new FrontendPlatformCallback());
        PlatformUtil.applySettings(PlatformUtil.getDefaultSettings());
    }

    private boolean runSetupIfNeeded() {
        SetupState setupState = AppSettings.getInstance().getSetupState();

        // Setup is skipped in test mode, when the dontrunsetup property is set, or when setup is
        // complete and the run is either headless or has no runsetup property. A headless run
        // never repeats a complete setup.
        if (isTestMode() || Boolean.getBoolean("zendeno.dontrunsetup") ||
                (setupState.isComplete() && (isHeadless() || !Boolean.getBoolean("zendeno.runsetup")))) {
            return true;
        }

        // A headless run cannot show the wizard, so an incomplete setup fails the start.
        if (isHeadless()) {
            System.err.println("ZendeNo has not been initialized. Please run the " + PRODUCT_NAME +
                    " executable first");
            return false;
        }

        final boolean[] setupDone = new boolean[1];

        // A development run only warns and counts as set up.
        if (!installed) {
            Dialogs.showMessage(null, "Setup cannot be started in development environment", null, JOptionPane.WARNING_MESSAGE);
            return true;
        }

        // The properties tell the wizard that it runs in this process and which version is
        // current. The setupDialog property picks dialog mode over frame mode, with the app window
        // (null when headless) as owner. The result is what SetupWizardCallback put into setupDone
        // by the time the launch returns.
        System.setProperty("zendeno.setupWizardInProcess", "true");
        System.setProperty("zendeno.actualVersion", AppSettings.getInstance().getVersion());
        ApplicationLauncher.launchApplicationInProcess("setupWizard", null,
                new SetupWizardCallback(this, setupDone),
                Boolean.getBoolean("zendeno.setupDialog") ? ApplicationLauncher.WindowMode.DIALOG : ApplicationLauncher.WindowMode.FRAME,
                createAppWindow());

        return setupDone[0];
    }

    /**
     * Registers without showing; used directly for hosts that must not get a window.
     */
    public void addHandler(FrontendContext frontendContext) {
        handlers.add(frontendContext);
    }

    private void showWindow(FrontendContext appFrame, boolean hasSession) {
        // Registered even in headless mode, so lookups over handlers still see the window; only
        // the showing is skipped.
        addHandler(appFrame);

        if (headless) {
            return;
        }

        Dialogs.schedule(new WindowShowTask(this, hasSession, appFrame));
    }

    void exit(int exitCode) {
        // Licence support is shut down in every mode, but the JVM only exits outside test mode, so
        // callers return right after.
        LicenseSupport.shutdown();

        if (!isTestMode()) {
            System.exit(exitCode);
        }
    }

    private void openSourceLocation(FrontendContext context, String fqn, String methodName, String signature, boolean forceNewWindow, SessionConfig session) {
        // ClassNameUtil splits fqn into outer and inner class names, which are passed on
        // separately.
        String className = ClassNameUtil.getClassName(fqn);
        String innerClassName = ClassNameUtil.getInnerClassName(fqn);

        String[] parameters = null;
        if (signature != null) {
            // The descriptor is turned into its verbose form, "[ ]" becomes "[]", and the text is
            // split at commas with each piece trimmed. A verbose form "int, java.lang.String[ ]"
            // gives "int" and "java.lang.String[]". Without a signature, parameters stays null.
            String verboseSignature = SignatureParser.getVerbose(signature).replaceAll(Pattern.quote("[ ]"), "[]");
            List parameterList = new LinkedList();
            for (StringTokenizer st = new StringTokenizer(verboseSignature, ","); st.hasMoreTokens();) {
                parameterList.add(st.nextToken().trim());
            }
            parameters = (String[]) parameterList.toArray(new String[parameterList.size()]);
        }

        IdeCommunicator responseHandler = null;
        AbstractProfilingRequest profilingRequest = null;
        // Only session frames supply an IDE response handler and the profiling request it belongs
        // to.
        if (context instanceof SessionFrame) {
            SessionFrame sessionFrame = (SessionFrame) context;
            responseHandler = sessionFrame.getResponseHandler();
            profilingRequest = sessionFrame.getProfilingRequest();
        }

        if (responseHandler != null) {
            // && binds tighter than ||. The IDE gets the request when getServerDebug is true and
            // the current window is wanted, or getServerProfiling is true and a new window is
            // wanted. Any other combination, or no IDE, opens the source here.
            if (responseHandler.getServerDebug() && !forceNewWindow || responseHandler.getServerProfiling() && forceNewWindow) {
                responseHandler.sendNavigationRequest(className, innerClassName, methodName, parameters, signature, profilingRequest, forceNewWindow);
            } else {
                context.openSource(className, innerClassName, methodName, signature, forceNewWindow, session);
            }
        } else {
            context.openSource(className, innerClassName, methodName, signature, forceNewWindow, session);
        }
    }

    /**
     * The resolver is only consulted for CUMULATION_CLASS entries, to map the method id to the
     * class it refers to.
     */
    private void openCodeLocation(FrontendContext context, CodeLocation codeLocation, MethodInfo methodInfo,
                                  LocationResolver proxy, boolean forceNewWindow, SessionConfig session) {
        if (codeLocation == null) {
            return;
        }
        ClassKind type = codeLocation.getKind();
        // PAYLOAD_CLASS entries have no class to open and only get an information message.
        if (type == ClassKind.PAYLOAD_CLASS) {
            Dialogs.showMessage(context.getParentWindow(), "There's no class associated with this entry.", null, JOptionPane.INFORMATION_MESSAGE);
        } else if (type == ClassKind.CUMULATION_CLASS) {
            // proxy is always null from the public openCodeLocation* methods, and without a
            // resolver no referenced class can be found.
            CodeLocation referencedLocation = proxy == null ? null : (CodeLocation) proxy.getLocations().get(methodInfo.getId());
            if (referencedLocation == null) {
                Dialogs.showMessage(context.getParentWindow(), "There's no class associated with this entry.", null, JOptionPane.INFORMATION_MESSAGE);
            } else {
                openSourceLocation(context, referencedLocation.getClassName(), null, null, forceNewWindow, session);
            }
        } else {
            // Other kinds open the location's class, with method name and signature when method
            // info is given.
            String methodName = null;
            String methodSignature = null;
            if (methodInfo != null) {
                methodName = methodInfo.getMethodName();
                methodSignature = methodInfo.getMethodSignature();
            }
            openSourceLocation(context, codeLocation.getClassName(), methodName, methodSignature, forceNewWindow, session);
        }
    }

    public void activateOnStartup() {
        if (updateChecked || isTestMode()) {
            // do not initiate repeated auto-update
            return;
        }
        // Set before the installed check, so a development run does not try again either.
        updateChecked = true;

        if (!installed) {
            return;
        }

        // UpdateScheduleRegistry decides whether a check is due and resets that state; the check
        // itself runs on its own thread.
        if (!UpdateScheduleRegistry.checkAndReset()) {
            return;
        }

        new UpdateCheckThread(this, "update_checker").start();
    }

    /**
     * Launches the application only once.
     *
     * @return true if launched
     */
    public boolean launchApplication(String id, String[] arguments) throws IOException {
        // launched is set only after the launch call returns, so an IOException from it leaves the
        // flag false and a later call can try again.
        synchronized (launchLock) {
            if (launched) {
                return false;
            }
            ApplicationLauncher.launchApplication(id, arguments, false, new LaunchCallback(this));
            launched = true;
            return true;
        }
    }

    public static void checkJdkVersion() {
        String javaVersion = System.getProperty("java.version");
        // A version string starting with 1.1, 1.2, 1.3 or 1.4 ends the JVM with status 1; later
        // versions pass.
        if (javaVersion.startsWith("1.4") ||
                javaVersion.startsWith("1.3") ||
                javaVersion.startsWith("1.2") ||
                javaVersion.startsWith("1.1")) {
            System.err.println("Incompatible JDK. Please use a 1.5 JDK or higher.");
            System.exit(1);
        }
    }

    public static void initForProfiling() {
        // Each initFor method does nothing if an instance already exists, so the first caller
        // decides the mode. This one resolves directories and bin directories, but skips error
        // redirection, setup and the licence check.
        if (instance != null) {
            return;
        }
        instance = new FrontendApplication();
        instance.initDirectories();
        instance.initBinDirs();
    }

    public static void initForHeadless() {
        if (instance != null) {
            return;
        }
        instance = new FrontendApplication();
        // Headless is set before initDirectories, and bin directories are not resolved, so their
        // getters return null.
        instance.headless = true;
        Dialogs.setHeadless(true);
        instance.initDirectories();
        Dialogs.setInitialized(true);
    }

    public static void initForTesting() {
        if (instance != null) {
            return;
        }
        instance = new FrontendApplication();
        instance.initDirectories();
        instance.initBinDirs();
        // Unlike initPaths, this leaves Dialogs marked as not initialized.
        Dialogs.setInitialized(false);
    }

    public static File resolveFile(String filename) {
        return resolveFile(new File(filename));
    }

    public static File resolveFile(File file) {
        // Relative names are resolved against the distribution directory and canonicalized if
        // possible; absolute files come back unchanged. For example, "config/a.xml" becomes
        // distDir/config/a.xml, which needs an instance with directories set.
        if (!file.isAbsolute()) {
            file = new File(FrontendApplication.getInstance().getDistDir(), file.getPath());
            try {
                file = file.getCanonicalFile();
            } catch (IOException ex) {
            }
        }
        return file;
    }

    /**
     * @param args "-connect" and "&lt;port&gt;" for integration mode
     */
    public static void main(String[] args) {
        checkJdkVersion();

        // The debugArgs system property echoes the raw arguments and the parsed port to standard
        // error.
        boolean debug = Boolean.getBoolean("zendeno.debugArgs");
        if (debug) {
            System.err.println("Arguments: " + Arrays.asList(args));
        }

        File startupFile = null;
        // Exactly "-connect" and a port start integration mode, and exactly one argument accepted
        // by SnapshotFileCheck becomes the startup snapshot. Any other argument list starts
        // normally, without a file.
        if (args.length == 2 && args[0].equals("-connect")) {
            int integrationPort = -1;
            try {
                integrationPort = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                System.err.println("argument after -connect must be numeric");
                System.exit(1);
            }
            // Accepted ports are 1 to 65534; a non-number or a value outside that range ends the
            // JVM with status 1.
            if (integrationPort <= 0 || integrationPort >= 65535) {
                System.err.println("invalid port after -connect");
                System.exit(1);
            }
            if (debug) {
                System.err.println("Parsed integration port is " + integrationPort);
            }
            instance = new FrontendApplication(integrationPort);
        } else {
            instance = new FrontendApplication();

            if (args.length == 1 && SnapshotFileCheck.isSupportedFile(args[0])) {
                startupFile = new File(args[0]);
            }
        }

        // Installed before startUp, so uncaught exceptions during startup already reach
        // UncaughtHandler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());

        // startUp is called directly here, so unlike the openSnapshot route, engineType stays
        // NONE.
        instance.startupFile = startupFile;
        instance.startUp();
    }
}
