package app.download

/** The download host that the app installs on the app root at start. */
interface HostCallback : DownloadHost
