package com.rm.rmswitch;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int checked = 2130968771;
        public static int enabled = 2130969053;
        public static int forceAspectRatio = 2130969180;
        public static int right_to_left = 2130969682;
        public static int state = 2130969786;
        public static int switchBkgCheckedColor = 2130969824;
        public static int switchBkgLeftColor = 2130969825;
        public static int switchBkgMiddleColor = 2130969826;
        public static int switchBkgNotCheckedColor = 2130969827;
        public static int switchBkgRightColor = 2130969828;
        public static int switchDesign = 2130969829;
        public static int switchToggleCheckedColor = 2130969838;
        public static int switchToggleCheckedImage = 2130969839;
        public static int switchToggleLeftColor = 2130969840;
        public static int switchToggleLeftImage = 2130969841;
        public static int switchToggleMiddleColor = 2130969842;
        public static int switchToggleMiddleImage = 2130969843;
        public static int switchToggleNotCheckedColor = 2130969844;
        public static int switchToggleNotCheckedImage = 2130969845;
        public static int switchToggleRightColor = 2130969846;
        public static int switchToggleRightImage = 2130969847;

        private attr() {
        }
    }

    public static final class dimen {
        public static int rm_switch_android_height = 2131167049;
        public static int rm_switch_android_width = 2131167050;
        public static int rm_switch_standard_height = 2131167051;
        public static int rm_switch_standard_width = 2131167052;
        public static int rm_triswitch_android_width = 2131167053;
        public static int rm_triswitch_standard_width = 2131167054;
        public static int slim_design_height = 2131167065;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int rounded_border_bkg = 2131231147;

        private drawable() {
        }
    }

    public static final class id {
        public static int android = 2131361882;
        public static int large = 2131362210;
        public static int left = 2131362214;
        public static int middle = 2131362260;
        public static int right = 2131362388;
        public static int rm_switch_view_bkg = 2131362392;
        public static int rm_switch_view_container = 2131362393;
        public static int rm_switch_view_toggle = 2131362394;
        public static int slim = 2131362525;

        private id() {
        }
    }

    public static final class layout {
        public static int switch_view = 2131558598;
        public static int switch_view_slim = 2131558599;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131951647;

        private string() {
        }
    }

    public static final class styleable {
        public static int[] RMSwitch = new int[]{
                2130968771,
                2130969053,
                2130969180,
                2130969824,
                2130969827,
                2130969829,
                2130969838,
                2130969839,
                2130969844,
                2130969845
        };
        public static int RMSwitch_checked = 0;
        public static int RMSwitch_enabled = 1;
        public static int RMSwitch_forceAspectRatio = 2;
        public static int RMSwitch_switchBkgCheckedColor = 3;
        public static int RMSwitch_switchBkgNotCheckedColor = 4;
        public static int RMSwitch_switchDesign = 5;
        public static int RMSwitch_switchToggleCheckedColor = 6;
        public static int RMSwitch_switchToggleCheckedImage = 7;
        public static int RMSwitch_switchToggleNotCheckedColor = 8;
        public static int RMSwitch_switchToggleNotCheckedImage = 9;
        public static int[] RMTristateSwitch = new int[]{
                2130969053,
                2130969180,
                2130969682,
                2130969786,
                2130969825,
                2130969826,
                2130969828,
                2130969829,
                2130969840,
                2130969841,
                2130969842,
                2130969843,
                2130969846,
                2130969847
        };
        public static int RMTristateSwitch_enabled = 0;
        public static int RMTristateSwitch_forceAspectRatio = 1;
        public static int RMTristateSwitch_right_to_left = 2;
        public static int RMTristateSwitch_state = 3;
        public static int RMTristateSwitch_switchBkgLeftColor = 4;
        public static int RMTristateSwitch_switchBkgMiddleColor = 5;
        public static int RMTristateSwitch_switchBkgRightColor = 6;
        public static int RMTristateSwitch_switchDesign = 7;
        public static int RMTristateSwitch_switchToggleLeftColor = 8;
        public static int RMTristateSwitch_switchToggleLeftImage = 9;
        public static int RMTristateSwitch_switchToggleMiddleColor = 10;
        public static int RMTristateSwitch_switchToggleMiddleImage = 11;
        public static int RMTristateSwitch_switchToggleRightColor = 12;
        public static int RMTristateSwitch_switchToggleRightImage = 13;

        private styleable() {
        }
    }
}
