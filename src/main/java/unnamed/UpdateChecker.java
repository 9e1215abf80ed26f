package unnamed;

/**
 * Made once when the application initializes; the update check itself is AppConfig.checkConfig.
 */
final class UpdateChecker {
}
