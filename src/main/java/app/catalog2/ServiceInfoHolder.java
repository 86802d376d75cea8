package app.catalog2;

/**
 * Filled from the get-service-info response; both fields keep defaults when elements are absent.
 */
public final class ServiceInfoHolder {
  public boolean authorized;
  public String serviceName;
  /** Set when a service of that name is already registered on this device. */
  public boolean cached;
}
