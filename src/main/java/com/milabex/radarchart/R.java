package com.milabex.radarchart;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int circleColor = 2130968766;
        public static final int gravity = 2130969139;
        public static final int labelColor = 2130969252;
        public static final int polygonColor = 2130969472;
        public static final int polygonColorInteractive = 2130969473;
        public static final int selectedColor = 2130969576;
        public static final int showButtonBar = 2130969588;
        public static final int textColor = 2130969707;
        public static final int textSize = 2130969716;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_rotate_left = 2131231036;
        public static final int ic_rotate_right = 2131231037;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int rew_padding = 2131165655;
    }

    public static final class id {
        private id() {
        }

        public static final int bottom = 2131296602;
        public static final int center = 2131296619;
        public static final int center_horizontal = 2131296622;
        public static final int center_vertical = 2131296623;
        public static final int end = 2131296880;
        public static final int left = 2131297357;
        public static final int right = 2131297535;
        public static final int start = 2131297620;
        public static final int top = 2131297718;
        public static final int rew_button_back = 2131297528;
        public static final int rew_button_bar = 2131297529;
        public static final int rew_button_cancel = 2131297530;
        public static final int rew_button_forward = 2131297531;
        public static final int rew_button_save = 2131297532;
        public static final int rew_current_item = 2131297533;
        public static final int rew_slider = 2131297534;
    }

    public static final class layout {
        private layout() {
        }

        public static final int widget_radar_edit = 2131493216;
    }

    public static final class string {
        private string() {
        }

        public static final int rew_button_back = 2131821186;
        public static final int rew_button_cancel = 2131821187;
        public static final int rew_button_forward = 2131821188;
        public static final int rew_button_save = 2131821189;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] RadarEditWidget = {R.attr.showButtonBar, R.attr.textColor, R.attr.textSize};
        public static final int RadarEditWidget_showButtonBar = 0;
        public static final int RadarEditWidget_textColor = 1;
        public static final int RadarEditWidget_textSize = 2;
        public static final int[] RadarView = {2130968722, 2130968723, 2130968724, R.attr.circleColor, R.attr.gravity, R.attr.labelColor, 2130969256, 2130969257, 2130969383, R.attr.polygonColor, R.attr.polygonColorInteractive, 2130969536, 2130969537, 2130969538, 2130969539, 2130969560, R.attr.selectedColor, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969801};
        public static final int RadarView_center_text = 0;
        public static final int RadarView_center_text_color = 1;
        public static final int RadarView_center_text_size = 2;
        public static final int RadarView_circleColor = 3;
        public static final int RadarView_gravity = 4;
        public static final int RadarView_labelColor = 5;
        public static final int RadarView_layer_line_color = 6;
        public static final int RadarView_layer_line_width = 7;
        public static final int RadarView_max_value = 8;
        public static final int RadarView_polygonColor = 9;
        public static final int RadarView_polygonColorInteractive = 10;
        public static final int RadarView_radar_layer = 11;
        public static final int RadarView_radar_line_color = 12;
        public static final int RadarView_radar_line_enable = 13;
        public static final int RadarView_radar_line_width = 14;
        public static final int RadarView_rotation_enable = 15;
        public static final int RadarView_selectedColor = 16;
        public static final int RadarView_vertex_icon_margin = 17;
        public static final int RadarView_vertex_icon_position = 18;
        public static final int RadarView_vertex_icon_size = 19;
        public static final int RadarView_vertex_line_color = 20;
        public static final int RadarView_vertex_line_width = 21;
        public static final int RadarView_vertex_text = 22;
        public static final int RadarView_vertex_text_color = 23;
        public static final int RadarView_vertex_text_offset = 24;
        public static final int RadarView_vertex_text_size = 25;
        public static final int RadarView_web_mode = 26;
    }
}
