/*
 * Holds a TuneIn listing reply as plain fields read through getters, nested as reply, then
 * sections, then child entries, then each child's behaviours and actions. Nothing is checked or
 * filled in: any key the reply lacks leaves its field null (or false for the one boolean), so
 * callers test each level before going deeper. The fields carry no name annotations, so a mapper
 * that matches by field name needs keys spelled exactly as the fields, capital first.
 */
package com.zentalia.tuneIn.bean.callback;

import java.util.List;

/**
 * Browse, search, favorites and contents reply: an optional header and a list of sections, each
 * with its child entries.
 */
public class BrowseRootCallBack {
    private HeaderBean Header;
    /**
     * Null when the reply has no sections; each section holds its own list of entries.
     */
    private List<ItemsBean> Items;

    public HeaderBean getHeader() {
        return Header;
    }

    public List<ItemsBean> getItems() {
        return Items;
    }

    public static class HeaderBean {
        private String Title;

        public String getTitle() {
            return Title;
        }
    }

    /**
     * Shared by sections and child entries; the layout is kept as the reply's string, and no set
     * of allowed values is fixed here.
     */
    public static class PresentationBean {
        private String Layout;

        public String getLayout() {
            return Layout;
        }
    }

    /**
     * Used by a child's Browse and Profile actions; the URL is kept as given.
     */
    public static class UrlBean {
        private String Url;

        public String getUrl() {
            return Url;
        }
    }

    public static class ItemsBean {
        private String Title;
        /**
         * The field shares its name with its nested type; Java keeps field and type names apart,
         * so both resolve.
         */
        private ContainerNavigation ContainerNavigation;
        private PresentationBean Presentation;
        private List<ChildrenBean> Children;

        public String getTitle() {
            return Title;
        }

        public ContainerNavigation getContainerNavigation() {
            return ContainerNavigation;
        }

        public PresentationBean getPresentation() {
            return Presentation;
        }

        public List<ChildrenBean> getChildren() {
            return Children;
        }

        public static class ContainerNavigation {
            private String Url;

            public String getUrl() {
                return Url;
            }
        }

        public static class ChildrenBean {
            private String GuideId;
            private String Title;
            private String Subtitle;
            private String Description;
            private String Image;
            private PresentationBean Presentation;
            private BehaviorsBean Behaviors;
            private ActionsBean Actions;
            // list state of the page, not part of the reply
            private transient boolean showMore;

            public String getGuideId() {
                return GuideId;
            }

            public String getTitle() {
                return Title;
            }

            public String getSubtitle() {
                return Subtitle;
            }

            public String getDescription() {
                return Description;
            }

            public String getImage() {
                return Image;
            }

            public PresentationBean getPresentation() {
                return Presentation;
            }

            public BehaviorsBean getBehaviors() {
                return Behaviors;
            }

            public ActionsBean getActions() {
                return Actions;
            }

            /**
             * The flag is transient, so Java serialization and serializers that skip transient
             * fields (as Gson does by default) leave it out. It starts false on every parsed
             * entry, and only the page sets it.
             */
            public boolean isShowMore() {
                return showMore;
            }

            public void setShowMore(boolean showMore) {
                this.showMore = showMore;
            }

            /**
             * Behaviors.Default.ActionName holds the entry's default action as a raw string, and
             * either level may be null.
             */
            public static class BehaviorsBean {
                private DefaultBean Default;

                public DefaultBean getDefault() {
                    return Default;
                }
            }

            public static class DefaultBean {
                private String ActionName;

                public String getActionName() {
                    return ActionName;
                }
            }

            /**
             * Browse and Profile reuse the outer UrlBean while Play has its own bean, and any of
             * the three may be absent.
             */
            public static class ActionsBean {
                private UrlBean Browse;
                private UrlBean Profile;
                private PlayBean Play;

                public UrlBean getBrowse() {
                    return Browse;
                }

                public UrlBean getProfile() {
                    return Profile;
                }

                public PlayBean getPlay() {
                    return Play;
                }
            }

            /**
             * StartTime stays a string as the reply gives it; nothing here parses it.
             */
            public static class PlayBean {
                private String GuideId;
                private String StartTime;

                public String getGuideId() {
                    return GuideId;
                }

                public String getStartTime() {
                    return StartTime;
                }
            }
        }
    }
}
