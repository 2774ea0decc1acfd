package app.friend.ui;

/**
 * Marks a screen that picks friends (group creation and invitation).
 */
public interface FriendMarker {
}
