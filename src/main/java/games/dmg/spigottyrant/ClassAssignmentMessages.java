/*
 * Builds the class reminder line sent at login, such as "Class: NONE.".
 */
package games.dmg.spigottyrant;

public final class ClassAssignmentMessages {
    private ClassAssignmentMessages() {}

    public static String loginReminder(PlayerState player) {
        return "Class: " + player.tyrantClass().name() + ".";
    }
}
