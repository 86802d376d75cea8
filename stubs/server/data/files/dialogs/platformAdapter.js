// The dialogs' platform adapter (the stand-in's dialogs call nothing on the platform).
