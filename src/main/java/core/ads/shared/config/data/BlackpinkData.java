/*
 * Points at the same member title and image arrays as GroupData; they are references, not copies.
 */
package core.ads.shared.config.data;

import common.app.base.core.data.GroupData;

public class BlackpinkData {
    public static final String[] GROUP_TITLES = GroupData.titles;
    public static final String[] GROUP_IMAGE_URLS = GroupData.images;
}
