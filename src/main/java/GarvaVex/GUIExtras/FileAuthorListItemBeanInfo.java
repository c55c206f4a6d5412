/*
 * Supplies the item bean's icons: a 16x16 colour kind loads FileAndAuthorListItem.gif and a 32x32
 * colour kind loads FileAndAuthorListItemL.gif. Any other kind returns null.
 */
package GarvaVex.GUIExtras;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * This beaninfo class returns the icons for the 'FileAuthorListItem' bean
 */

public class FileAuthorListItemBeanInfo extends SimpleBeanInfo {

    public Image getIcon(int iconKind) {
        Image image = null;
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("FileAndAuthorListItem.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("FileAndAuthorListItemL.gif");
                break;
        }

        return image;
    }

}
