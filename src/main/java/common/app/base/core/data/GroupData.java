package common.app.base.core.data;

/** The group's members, one per bundled clip; images are file names under the stored image link. */
public class GroupData {
    public static final String[] titles = {"Jisoo", "Jennie", "Rose", "Lisa", "Blackpink"};
    public static final String[] images = {"jisoo.png", "jennie.png", "rose.png", "lisa.png", "blackpink.png"};
}
