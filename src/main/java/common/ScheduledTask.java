package common;

/** The type of PlayerApplication's scheduledTask field; nothing schedules one. */
public final class ScheduledTask {}
