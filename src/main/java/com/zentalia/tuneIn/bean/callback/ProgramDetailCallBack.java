/*
 * Maps a program profile reply onto nested beans that have getters only, reached through
 * getItem(), which is null when the reply has no Item. Each absent key leaves a null object or
 * string, while the primitive fields fall back to false and 0, so a missing value cannot be told
 * from a real one.
 */
package com.zentalia.tuneIn.bean.callback;

/**
 * Program profile reply: the header data of the detail page and its play, share, follow and
 * contents links.
 */
public class ProgramDetailCallBack {
    private ItemBean Item;

    public ItemBean getItem() {
        return Item;
    }

    public static class ItemBean {
        private String GuideId;
        private String Title;
        private String Subtitle;
        private String Image;
        private String Description;
        private ActionsBean Actions;
        private PropertiesBean Properties;
        private PivotsBean Pivots;

        public String getGuideId() {
            return GuideId;
        }

        public String getTitle() {
            return Title;
        }

        public String getSubtitle() {
            return Subtitle;
        }

        public String getImage() {
            return Image;
        }

        public String getDescription() {
            return Description;
        }

        public ActionsBean getActions() {
            return Actions;
        }

        public PropertiesBean getProperties() {
            return Properties;
        }

        public PivotsBean getPivots() {
            return Pivots;
        }

        /**
         * Play, Share and Follow are separate objects, and a program can lack any of them, so each
         * getter's result needs its own null test.
         */
        public static class ActionsBean {
            private PlayBean Play;
            private ShareBean Share;
            private FollowBean Follow;

            public PlayBean getPlay() {
                return Play;
            }

            public ShareBean getShare() {
                return Share;
            }

            public FollowBean getFollow() {
                return Follow;
            }

            public static class PlayBean {
                private String GuideId;

                public String getGuideId() {
                    return GuideId;
                }
            }

            public static class ShareBean {
                private String ShareUrl;
                private String ShareText;

                public String getShareUrl() {
                    return ShareUrl;
                }

                public String getShareText() {
                    return ShareText;
                }
            }

            /**
             * The getter adds the boolean is prefix to the field name IsFollowing, giving
             * isIsFollowing.
             */
            public static class FollowBean {
                private boolean IsFollowing;
                private int FollowerCount;

                public boolean isIsFollowing() {
                    return IsFollowing;
                }

                public int getFollowerCount() {
                    return FollowerCount;
                }
            }
        }

        /**
         * The location's display name sits two levels down, under Properties and then Location,
         * and either level may be null.
         */
        public static class PropertiesBean {
            private LocationBean Location;

            public LocationBean getLocation() {
                return Location;
            }

            public static class LocationBean {
                private String DisplayName;

                public String getDisplayName() {
                    return DisplayName;
                }
            }
        }

        public static class PivotsBean {
            private UrlBean Contents;

            public UrlBean getContents() {
                return Contents;
            }

            /**
             * This UrlBean is separate from the one in BrowseRootCallBack: the two share a name
             * and a shape but are distinct types, so one cannot be passed where the other is
             * expected.
             */
            public static class UrlBean {
                private String Url;

                public String getUrl() {
                    return Url;
                }
            }
        }
    }
}
