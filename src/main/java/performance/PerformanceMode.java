package performance;

/**
 * Two operating modes; code that switches on this enum must handle both constants.
 */
public enum PerformanceMode {
    LOW_POWER,
    HIGH_SPEED
}
