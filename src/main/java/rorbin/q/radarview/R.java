package rorbin.q.radarview;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int center_text = 2130968722;
      public static final int center_text_color = 2130968723;
      public static final int center_text_size = 2130968724;
      public static final int layer_line_color = 2130969256;
      public static final int layer_line_width = 2130969257;
      public static final int max_value = 2130969383;
      public static final int radar_layer = 2130969536;
      public static final int radar_line_color = 2130969537;
      public static final int radar_line_enable = 2130969538;
      public static final int radar_line_width = 2130969539;
      public static final int rotation_enable = 2130969560;
      public static final int vertex_icon_margin = 2130969782;
      public static final int vertex_icon_position = 2130969783;
      public static final int vertex_icon_size = 2130969784;
      public static final int vertex_line_color = 2130969785;
      public static final int vertex_line_width = 2130969786;
      public static final int vertex_text = 2130969787;
      public static final int vertex_text_color = 2130969788;
      public static final int vertex_text_offset = 2130969789;
      public static final int vertex_text_size = 2130969790;
      public static final int web_mode = 2130969801;

      private attr() {
      }
   }

   public static final class id {
      public static final int bottom = 2131296602;
      public static final int center = 2131296619;
      public static final int circle = 2131296634;
      public static final int left = 2131297357;
      public static final int polygon = 2131297487;
      public static final int right = 2131297535;
      public static final int top = 2131297718;

      private id() {
      }
   }

   public static final class string {
      public static final int app_name = 2131821040;

      private string() {
      }
   }

   public static final class styleable {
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
      public static final int[] RadarView = new int[]{2130968722, 2130968723, 2130968724, 2130968766, 2130969139, 2130969252, 2130969256, 2130969257, 2130969383, 2130969472, 2130969473, 2130969536, 2130969537, 2130969538, 2130969539, 2130969560, 2130969576, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969801};

      private styleable() {
      }
   }
}
