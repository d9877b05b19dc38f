// Stand-in for the PermissionsDispatcher PermissionRequest interface (the library is not served here).
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
