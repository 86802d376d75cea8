package app.publications.hub

/** Run once the featured state has been replaced, so the hub reads the new value. */
interface RefreshLambda : () -> Unit
