package authorization

/**
 * The hotspot-access step that the deep link resolver is given. The resolver grants the access of
 * a hotspot link itself (GiftAccessTask, then RadianAccessAppliedAction), so nothing is called on
 * this object; it stands for the dependency the resolver is built with.
 */
class ApplyRadianAccessUseCase
