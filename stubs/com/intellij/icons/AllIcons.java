// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

/**
 * Groups the icons by the host's nested categories, but each constant here is a square that
 * solid() paints in one colour, whereas the host loads its icons as images from its resources.
 * Icons here therefore differ only by colour, and some are drawn alike: Error and BalloonError
 * share a colour, and so do General.Add, Welcome.CreateNewProject and Actions.Execute.
 */
public class AllIcons {
    public static class FileTypes {
        public static final Icon JavaScript = solid(new Color(0xD6C24A));

        public static final Icon Css = solid(new Color(0x3C78C8));

        public static final Icon Json = solid(new Color(0x8C6BB1));

        public static final Icon Any_type = solid(new Color(0x9AA7B0));
    }

    // Each icon is a solid 16x16 square in a colour that tells it apart.
    private static Icon solid(Color color) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
            }

            @Override
            public int getIconWidth() {
                return 16;
            }

            @Override
            public int getIconHeight() {
                return 16;
            }
        };
    }

    public static class General {
        public static final Icon Error = solid(new Color(0xC7222D));

        public static final Icon BalloonError = solid(new Color(0xC7222D));

        public static final Icon Warning = solid(new Color(0xE2A53A));

        public static final Icon BalloonWarning = solid(new Color(0xE2A53A));

        public static final Icon Information = solid(new Color(0x3592C4));

        public static final Icon InformationDialog = solid(new Color(0x3592C4));

        public static final Icon QuestionDialog = solid(new Color(0x40B6E0));

        public static final Icon Add = solid(new Color(0x59A869));

        public static final Icon Filter = solid(new Color(0x8C8C8C));
    }

    public static class Nodes {
        public static final Icon Module = solid(new Color(0x6E8BC1));

        public static final Icon PpJdk = solid(new Color(0xB07219));

        public static final Icon Function = solid(new Color(0xD08A3A));

        public static final Icon Class = solid(new Color(0x4A8FD6));

        public static final Icon Aspect = solid(new Color(0xD4577F));

        public static final Icon Variable = solid(new Color(0x9B6CC4));

        public static final Icon Method = solid(new Color(0xC85A5A));

        public static final Icon Property = solid(new Color(0x5AA37A));
        public static final Icon Folder = solid(new Color(0xC9A14A));

        public static final Icon Field = solid(new Color(0xA07AC8));

        public static final Icon Package = solid(new Color(0x8B7B5A));

        public static final Icon Enum = solid(new Color(0x3FA39B));

        public static final Icon Alias = solid(new Color(0x7A8A99));

        public static final Icon AbstractClass = solid(new Color(0x7FA8D6));
    }

    public static class Gutter {
        public static final Icon OverridingMethod = solid(new Color(0xD25252));

        public static final Icon OverridenMethod = solid(new Color(0x4D8FD8));
    }

    public static class Welcome {
        public static final Icon CreateNewProject = solid(new Color(0x59A869));
    }

    public static class Actions {
        public static final Icon Cancel = solid(new Color(0x808080));

        public static final Icon Download = solid(new Color(0x499C54));

        public static final Icon Refresh = solid(new Color(0x3592C4));

        public static final Icon Execute = solid(new Color(0x59A869));

        public static final Icon PreviousOccurence = solid(new Color(0x6A8CAF));

        public static final Icon NextOccurence = solid(new Color(0x4F7396));
    }

    public static class Xml {
        public static final Icon Css_class = solid(new Color(0x2F6FB0));

        public static final Icon Html_id = solid(new Color(0xB0502F));
    }

    public static class RunConfigurations {
        public static class TestState {
            public static final Icon Run = solid(new Color(0x4CAF50));
        }
    }

    public static class Debugger {
        public static final Icon Frame = solid(new Color(0x5C8FD6));

        public static final Icon Value = solid(new Color(0x9AA7B0));
    }

    public static class Ide {
        public static final Icon FatalError = solid(new Color(0xE05555));

        public static class Notification {
            public static final Icon ErrorEvents = solid(new Color(0xC7222D));
        }
    }
}
