/*
 * Supplies the bean's icons: a 16x16 colour kind loads FileAndAuthorList.gif and a 32x32 colour
 * kind loads FileAndAuthorListL.gif. Every other kind, including the monochrome ones, gets null.
 */
package GarvaVex.GUIExtras;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * This beaninfo class returns the icons for
 * the 'FileAndAuthorList' bean.
 */

public class FileAndAuthorListBeanInfo extends SimpleBeanInfo {

    public Image getIcon(int iconKind) {
        Image image = null;
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                image = loadImage("FileAndAuthorList.gif");
                break;
            case BeanInfo.ICON_COLOR_32x32:
                image = loadImage("FileAndAuthorListL.gif");
                break;
        }

        return image;
    }

}
