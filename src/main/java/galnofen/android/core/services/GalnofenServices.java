/*
 * Builds and holds the SDK's shared services for one Galnofen instance. The registries, lifecycle
 * handler and callback center are created with the object; opt-out, checklist and API manager are
 * built from the context. The API manager shares this object's ApiHandlerRegistry, so handlers
 * registered through getApiHandlerRegistry are the ones execute finds.
 */
package galnofen.android.core.services;

import galnofen.android.core.GalnofenContext;
import galnofen.android.optout.OptOut;

public class GalnofenServices {

    private final ApiHandlerRegistry apiHandlerRegistry = new ApiHandlerRegistry();
    private final MethodHandlerRegistry methodHandlerRegistry = new MethodHandlerRegistry();
    /**
     * The one handler instance that Galnofen.onApplicationCreate registers with the Application.
     */
    private final ActivityLifecycleHandler activityLifecycleHandler = new ActivityLifecycleHandler();
    private final CallbackCenter callbackCenter = new CallbackCenter();
    private final OptOut optOut;
    private final CheckList checkList;
    private final ApiManager apiManager;

    public GalnofenServices(GalnofenContext galnofenContext) {
        optOut = new OptOut(galnofenContext.getContext());
        checkList = new CheckList(galnofenContext.getContext());
        // Gets the parsed settings, which must carry "server" for any request to be sent.
        apiManager = new ApiManager(galnofenContext.getSettings(), apiHandlerRegistry);
    }

    public ApiHandlerRegistry getApiHandlerRegistry() {
        return apiHandlerRegistry;
    }

    public MethodHandlerRegistry getMethodHandlerRegistry() {
        return methodHandlerRegistry;
    }

    public ActivityLifecycleHandler getActivityLifecycleHandler() {
        return activityLifecycleHandler;
    }

    public OptOut getOptOut() {
        return optOut;
    }

    public CheckList getCheckList() {
        return checkList;
    }

    public CallbackCenter getCallbackCenter() {
        return callbackCenter;
    }

    public ApiManager getApiManager() {
        return apiManager;
    }
}
