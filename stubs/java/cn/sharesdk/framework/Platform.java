/* Stand-in for the sharing SDK's platform type (no registry serves that SDK). */
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
