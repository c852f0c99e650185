package com.cybenia.channelpack;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int google_area_slide_in_bottom = 0x7f01002a;

    public static int google_area_slide_out_bottom = 0x7f01002b;

    public static int google_bottom_in = 0x7f01002c;

    public static int google_bottom_out = 0x7f01002d;
  }

  public static final class animator {
    private animator() {}

    public static int google_button_zoom_animate = 0x7f020009;
  }

  public static final class color {
    private color() {}

    public static int ald_area_pickerview_wheelview_textcolor_center = 0x7f06001b;

    public static int ald_area_pickerview_wheelview_textcolor_divider = 0x7f06001c;

    public static int ald_area_pickerview_wheelview_textcolor_out = 0x7f06001d;

    public static int ald_button_gray = 0x7f06001e;

    public static int ald_gonelue_nav = 0x7f06001f;

    public static int ald_gonelue_nav_pressed = 0x7f060020;

    public static int ald_line = 0x7f060021;

    public static int ald_text_white = 0x7f060022;

    public static int ald_textcolor_gray = 0x7f060023;

    public static int ald_theme_color = 0x7f060024;

    public static int ald_theme_light_color = 0x7f060025;

    public static int ald_transparent = 0x7f060026;

    public static int ald_white = 0x7f060027;

    public static int browser_actions_text_color = 0x7f06003c;

    public static int google_bg_white = 0x7f06009a;

    public static int google_text_gray = 0x7f06009b;
  }

  public static final class dimen {
    private dimen() {}

    public static int ald_area_pickerview_topbar_btn_textsize = 0x7f070053;

    public static int ald_area_pickerview_topbar_height = 0x7f070054;

    public static int ald_area_pickerview_topbar_paddingleft = 0x7f070055;

    public static int ald_area_pickerview_topbar_paddingright = 0x7f070056;

    public static int ald_area_pickerview_topbar_title_textsize = 0x7f070057;

    public static int ald_login_register_frame_height = 0x7f070058;

    public static int ald_login_register_text_btn_size = 0x7f070059;

    public static int ald_login_register_text_fetch_code = 0x7f07005a;

    public static int ald_login_register_text_header_size = 0x7f07005b;

    public static int ald_login_register_text_hint_size = 0x7f07005c;

    public static int ald_login_register_text_jump_size = 0x7f07005d;

    public static int ald_login_register_text_label_size = 0x7f07005e;

    public static int ald_page_title_area_size = 0x7f07005f;

    public static int ald_page_title_text_size = 0x7f070060;

    public static int common_margin = 0x7f070074;

    public static int dp_0 = 0x7f070134;

    public static int dp_0_1 = 0x7f070135;

    public static int dp_0_5 = 0x7f070136;

    public static int dp_1 = 0x7f070137;

    public static int dp_10 = 0x7f070138;

    public static int dp_100 = 0x7f070139;

    public static int dp_101 = 0x7f07013a;

    public static int dp_102 = 0x7f07013b;

    public static int dp_103 = 0x7f07013c;

    public static int dp_104 = 0x7f07013d;

    public static int dp_105 = 0x7f07013e;

    public static int dp_106 = 0x7f07013f;

    public static int dp_107 = 0x7f070140;

    public static int dp_108 = 0x7f070141;

    public static int dp_109 = 0x7f070142;

    public static int dp_11 = 0x7f070143;

    public static int dp_110 = 0x7f070144;

    public static int dp_111 = 0x7f070145;

    public static int dp_112 = 0x7f070146;

    public static int dp_113 = 0x7f070147;

    public static int dp_114 = 0x7f070148;

    public static int dp_115 = 0x7f070149;

    public static int dp_116 = 0x7f07014a;

    public static int dp_117 = 0x7f07014b;

    public static int dp_118 = 0x7f07014c;

    public static int dp_119 = 0x7f07014d;

    public static int dp_12 = 0x7f07014e;

    public static int dp_120 = 0x7f07014f;

    public static int dp_121 = 0x7f070150;

    public static int dp_122 = 0x7f070151;

    public static int dp_123 = 0x7f070152;

    public static int dp_124 = 0x7f070153;

    public static int dp_125 = 0x7f070154;

    public static int dp_126 = 0x7f070155;

    public static int dp_127 = 0x7f070156;

    public static int dp_128 = 0x7f070157;

    public static int dp_129 = 0x7f070158;

    public static int dp_13 = 0x7f070159;

    public static int dp_130 = 0x7f07015a;

    public static int dp_131 = 0x7f07015b;

    public static int dp_132 = 0x7f07015c;

    public static int dp_133 = 0x7f07015d;

    public static int dp_134 = 0x7f07015e;

    public static int dp_135 = 0x7f07015f;

    public static int dp_136 = 0x7f070160;

    public static int dp_137 = 0x7f070161;

    public static int dp_138 = 0x7f070162;

    public static int dp_139 = 0x7f070163;

    public static int dp_14 = 0x7f070164;

    public static int dp_140 = 0x7f070165;

    public static int dp_141 = 0x7f070166;

    public static int dp_142 = 0x7f070167;

    public static int dp_143 = 0x7f070168;

    public static int dp_144 = 0x7f070169;

    public static int dp_145 = 0x7f07016a;

    public static int dp_146 = 0x7f07016b;

    public static int dp_147 = 0x7f07016c;

    public static int dp_148 = 0x7f07016d;

    public static int dp_149 = 0x7f07016e;

    public static int dp_15 = 0x7f07016f;

    public static int dp_150 = 0x7f070170;

    public static int dp_151 = 0x7f070171;

    public static int dp_152 = 0x7f070172;

    public static int dp_153 = 0x7f070173;

    public static int dp_154 = 0x7f070174;

    public static int dp_155 = 0x7f070175;

    public static int dp_156 = 0x7f070176;

    public static int dp_157 = 0x7f070177;

    public static int dp_158 = 0x7f070178;

    public static int dp_159 = 0x7f070179;

    public static int dp_16 = 0x7f07017a;

    public static int dp_160 = 0x7f07017b;

    public static int dp_161 = 0x7f07017c;

    public static int dp_162 = 0x7f07017d;

    public static int dp_163 = 0x7f07017e;

    public static int dp_164 = 0x7f07017f;

    public static int dp_165 = 0x7f070180;

    public static int dp_166 = 0x7f070181;

    public static int dp_167 = 0x7f070182;

    public static int dp_168 = 0x7f070183;

    public static int dp_169 = 0x7f070184;

    public static int dp_17 = 0x7f070185;

    public static int dp_170 = 0x7f070186;

    public static int dp_171 = 0x7f070187;

    public static int dp_172 = 0x7f070188;

    public static int dp_173 = 0x7f070189;

    public static int dp_174 = 0x7f07018a;

    public static int dp_175 = 0x7f07018b;

    public static int dp_176 = 0x7f07018c;

    public static int dp_177 = 0x7f07018d;

    public static int dp_178 = 0x7f07018e;

    public static int dp_179 = 0x7f07018f;

    public static int dp_18 = 0x7f070190;

    public static int dp_180 = 0x7f070191;

    public static int dp_181 = 0x7f070192;

    public static int dp_182 = 0x7f070193;

    public static int dp_183 = 0x7f070194;

    public static int dp_184 = 0x7f070195;

    public static int dp_185 = 0x7f070196;

    public static int dp_186 = 0x7f070197;

    public static int dp_187 = 0x7f070198;

    public static int dp_188 = 0x7f070199;

    public static int dp_189 = 0x7f07019a;

    public static int dp_19 = 0x7f07019b;

    public static int dp_190 = 0x7f07019c;

    public static int dp_191 = 0x7f07019d;

    public static int dp_192 = 0x7f07019e;

    public static int dp_193 = 0x7f07019f;

    public static int dp_194 = 0x7f0701a0;

    public static int dp_195 = 0x7f0701a1;

    public static int dp_196 = 0x7f0701a2;

    public static int dp_197 = 0x7f0701a3;

    public static int dp_198 = 0x7f0701a4;

    public static int dp_199 = 0x7f0701a5;

    public static int dp_1_5 = 0x7f0701a6;

    public static int dp_2 = 0x7f0701a7;

    public static int dp_20 = 0x7f0701a8;

    public static int dp_200 = 0x7f0701a9;

    public static int dp_201 = 0x7f0701aa;

    public static int dp_202 = 0x7f0701ab;

    public static int dp_203 = 0x7f0701ac;

    public static int dp_204 = 0x7f0701ad;

    public static int dp_205 = 0x7f0701ae;

    public static int dp_206 = 0x7f0701af;

    public static int dp_207 = 0x7f0701b0;

    public static int dp_208 = 0x7f0701b1;

    public static int dp_209 = 0x7f0701b2;

    public static int dp_21 = 0x7f0701b3;

    public static int dp_210 = 0x7f0701b4;

    public static int dp_211 = 0x7f0701b5;

    public static int dp_212 = 0x7f0701b6;

    public static int dp_213 = 0x7f0701b7;

    public static int dp_214 = 0x7f0701b8;

    public static int dp_215 = 0x7f0701b9;

    public static int dp_216 = 0x7f0701ba;

    public static int dp_217 = 0x7f0701bb;

    public static int dp_218 = 0x7f0701bc;

    public static int dp_219 = 0x7f0701bd;

    public static int dp_22 = 0x7f0701be;

    public static int dp_220 = 0x7f0701bf;

    public static int dp_221 = 0x7f0701c0;

    public static int dp_222 = 0x7f0701c1;

    public static int dp_223 = 0x7f0701c2;

    public static int dp_224 = 0x7f0701c3;

    public static int dp_225 = 0x7f0701c4;

    public static int dp_226 = 0x7f0701c5;

    public static int dp_227 = 0x7f0701c6;

    public static int dp_228 = 0x7f0701c7;

    public static int dp_229 = 0x7f0701c8;

    public static int dp_23 = 0x7f0701c9;

    public static int dp_230 = 0x7f0701ca;

    public static int dp_231 = 0x7f0701cb;

    public static int dp_232 = 0x7f0701cc;

    public static int dp_233 = 0x7f0701cd;

    public static int dp_234 = 0x7f0701ce;

    public static int dp_235 = 0x7f0701cf;

    public static int dp_236 = 0x7f0701d0;

    public static int dp_237 = 0x7f0701d1;

    public static int dp_238 = 0x7f0701d2;

    public static int dp_239 = 0x7f0701d3;

    public static int dp_24 = 0x7f0701d4;

    public static int dp_240 = 0x7f0701d5;

    public static int dp_241 = 0x7f0701d6;

    public static int dp_242 = 0x7f0701d7;

    public static int dp_243 = 0x7f0701d8;

    public static int dp_244 = 0x7f0701d9;

    public static int dp_245 = 0x7f0701da;

    public static int dp_246 = 0x7f0701db;

    public static int dp_247 = 0x7f0701dc;

    public static int dp_248 = 0x7f0701dd;

    public static int dp_249 = 0x7f0701de;

    public static int dp_25 = 0x7f0701df;

    public static int dp_250 = 0x7f0701e0;

    public static int dp_251 = 0x7f0701e1;

    public static int dp_252 = 0x7f0701e2;

    public static int dp_253 = 0x7f0701e3;

    public static int dp_254 = 0x7f0701e4;

    public static int dp_255 = 0x7f0701e5;

    public static int dp_256 = 0x7f0701e6;

    public static int dp_257 = 0x7f0701e7;

    public static int dp_258 = 0x7f0701e8;

    public static int dp_259 = 0x7f0701e9;

    public static int dp_26 = 0x7f0701ea;

    public static int dp_260 = 0x7f0701eb;

    public static int dp_261 = 0x7f0701ec;

    public static int dp_262 = 0x7f0701ed;

    public static int dp_263 = 0x7f0701ee;

    public static int dp_264 = 0x7f0701ef;

    public static int dp_265 = 0x7f0701f0;

    public static int dp_266 = 0x7f0701f1;

    public static int dp_267 = 0x7f0701f2;

    public static int dp_268 = 0x7f0701f3;

    public static int dp_269 = 0x7f0701f4;

    public static int dp_27 = 0x7f0701f5;

    public static int dp_270 = 0x7f0701f6;

    public static int dp_271 = 0x7f0701f7;

    public static int dp_272 = 0x7f0701f8;

    public static int dp_273 = 0x7f0701f9;

    public static int dp_274 = 0x7f0701fa;

    public static int dp_275 = 0x7f0701fb;

    public static int dp_276 = 0x7f0701fc;

    public static int dp_277 = 0x7f0701fd;

    public static int dp_278 = 0x7f0701fe;

    public static int dp_279 = 0x7f0701ff;

    public static int dp_28 = 0x7f070200;

    public static int dp_280 = 0x7f070201;

    public static int dp_281 = 0x7f070202;

    public static int dp_282 = 0x7f070203;

    public static int dp_283 = 0x7f070204;

    public static int dp_284 = 0x7f070205;

    public static int dp_285 = 0x7f070206;

    public static int dp_286 = 0x7f070207;

    public static int dp_287 = 0x7f070208;

    public static int dp_288 = 0x7f070209;

    public static int dp_289 = 0x7f07020a;

    public static int dp_29 = 0x7f07020b;

    public static int dp_290 = 0x7f07020c;

    public static int dp_291 = 0x7f07020d;

    public static int dp_292 = 0x7f07020e;

    public static int dp_293 = 0x7f07020f;

    public static int dp_294 = 0x7f070210;

    public static int dp_295 = 0x7f070211;

    public static int dp_296 = 0x7f070212;

    public static int dp_297 = 0x7f070213;

    public static int dp_298 = 0x7f070214;

    public static int dp_299 = 0x7f070215;

    public static int dp_2_5 = 0x7f070216;

    public static int dp_3 = 0x7f070217;

    public static int dp_30 = 0x7f070218;

    public static int dp_300 = 0x7f070219;

    public static int dp_301 = 0x7f07021a;

    public static int dp_302 = 0x7f07021b;

    public static int dp_303 = 0x7f07021c;

    public static int dp_304 = 0x7f07021d;

    public static int dp_305 = 0x7f07021e;

    public static int dp_306 = 0x7f07021f;

    public static int dp_307 = 0x7f070220;

    public static int dp_308 = 0x7f070221;

    public static int dp_309 = 0x7f070222;

    public static int dp_31 = 0x7f070223;

    public static int dp_310 = 0x7f070224;

    public static int dp_311 = 0x7f070225;

    public static int dp_312 = 0x7f070226;

    public static int dp_313 = 0x7f070227;

    public static int dp_314 = 0x7f070228;

    public static int dp_315 = 0x7f070229;

    public static int dp_316 = 0x7f07022a;

    public static int dp_317 = 0x7f07022b;

    public static int dp_318 = 0x7f07022c;

    public static int dp_319 = 0x7f07022d;

    public static int dp_32 = 0x7f07022e;

    public static int dp_320 = 0x7f07022f;

    public static int dp_321 = 0x7f070230;

    public static int dp_322 = 0x7f070231;

    public static int dp_323 = 0x7f070232;

    public static int dp_324 = 0x7f070233;

    public static int dp_325 = 0x7f070234;

    public static int dp_326 = 0x7f070235;

    public static int dp_327 = 0x7f070236;

    public static int dp_328 = 0x7f070237;

    public static int dp_329 = 0x7f070238;

    public static int dp_33 = 0x7f070239;

    public static int dp_330 = 0x7f07023a;

    public static int dp_331 = 0x7f07023b;

    public static int dp_332 = 0x7f07023c;

    public static int dp_333 = 0x7f07023d;

    public static int dp_334 = 0x7f07023e;

    public static int dp_335 = 0x7f07023f;

    public static int dp_336 = 0x7f070240;

    public static int dp_337 = 0x7f070241;

    public static int dp_338 = 0x7f070242;

    public static int dp_339 = 0x7f070243;

    public static int dp_34 = 0x7f070244;

    public static int dp_340 = 0x7f070245;

    public static int dp_341 = 0x7f070246;

    public static int dp_342 = 0x7f070247;

    public static int dp_343 = 0x7f070248;

    public static int dp_344 = 0x7f070249;

    public static int dp_345 = 0x7f07024a;

    public static int dp_346 = 0x7f07024b;

    public static int dp_347 = 0x7f07024c;

    public static int dp_348 = 0x7f07024d;

    public static int dp_349 = 0x7f07024e;

    public static int dp_35 = 0x7f07024f;

    public static int dp_350 = 0x7f070250;

    public static int dp_351 = 0x7f070251;

    public static int dp_352 = 0x7f070252;

    public static int dp_353 = 0x7f070253;

    public static int dp_354 = 0x7f070254;

    public static int dp_355 = 0x7f070255;

    public static int dp_356 = 0x7f070256;

    public static int dp_357 = 0x7f070257;

    public static int dp_358 = 0x7f070258;

    public static int dp_359 = 0x7f070259;

    public static int dp_36 = 0x7f07025a;

    public static int dp_360 = 0x7f07025b;

    public static int dp_365 = 0x7f07025c;

    public static int dp_37 = 0x7f07025d;

    public static int dp_370 = 0x7f07025e;

    public static int dp_38 = 0x7f07025f;

    public static int dp_39 = 0x7f070260;

    public static int dp_3_5 = 0x7f070261;

    public static int dp_4 = 0x7f070262;

    public static int dp_40 = 0x7f070263;

    public static int dp_400 = 0x7f070264;

    public static int dp_41 = 0x7f070265;

    public static int dp_410 = 0x7f070266;

    public static int dp_42 = 0x7f070267;

    public static int dp_422 = 0x7f070268;

    public static int dp_43 = 0x7f070269;

    public static int dp_44 = 0x7f07026a;

    public static int dp_45 = 0x7f07026b;

    public static int dp_46 = 0x7f07026c;

    public static int dp_47 = 0x7f07026d;

    public static int dp_472 = 0x7f07026e;

    public static int dp_48 = 0x7f07026f;

    public static int dp_49 = 0x7f070270;

    public static int dp_4_5 = 0x7f070271;

    public static int dp_5 = 0x7f070272;

    public static int dp_50 = 0x7f070273;

    public static int dp_500 = 0x7f070274;

    public static int dp_51 = 0x7f070275;

    public static int dp_52 = 0x7f070276;

    public static int dp_53 = 0x7f070277;

    public static int dp_54 = 0x7f070278;

    public static int dp_55 = 0x7f070279;

    public static int dp_56 = 0x7f07027a;

    public static int dp_57 = 0x7f07027b;

    public static int dp_58 = 0x7f07027c;

    public static int dp_59 = 0x7f07027d;

    public static int dp_6 = 0x7f07027e;

    public static int dp_60 = 0x7f07027f;

    public static int dp_600 = 0x7f070280;

    public static int dp_61 = 0x7f070281;

    public static int dp_62 = 0x7f070282;

    public static int dp_63 = 0x7f070283;

    public static int dp_64 = 0x7f070284;

    public static int dp_640 = 0x7f070285;

    public static int dp_65 = 0x7f070286;

    public static int dp_66 = 0x7f070287;

    public static int dp_67 = 0x7f070288;

    public static int dp_68 = 0x7f070289;

    public static int dp_69 = 0x7f07028a;

    public static int dp_7 = 0x7f07028b;

    public static int dp_70 = 0x7f07028c;

    public static int dp_71 = 0x7f07028d;

    public static int dp_72 = 0x7f07028e;

    public static int dp_720 = 0x7f07028f;

    public static int dp_73 = 0x7f070290;

    public static int dp_74 = 0x7f070291;

    public static int dp_75 = 0x7f070292;

    public static int dp_76 = 0x7f070293;

    public static int dp_77 = 0x7f070294;

    public static int dp_78 = 0x7f070295;

    public static int dp_79 = 0x7f070296;

    public static int dp_8 = 0x7f070297;

    public static int dp_80 = 0x7f070298;

    public static int dp_81 = 0x7f070299;

    public static int dp_82 = 0x7f07029a;

    public static int dp_83 = 0x7f07029b;

    public static int dp_84 = 0x7f07029c;

    public static int dp_85 = 0x7f07029d;

    public static int dp_86 = 0x7f07029e;

    public static int dp_87 = 0x7f07029f;

    public static int dp_88 = 0x7f0702a0;

    public static int dp_89 = 0x7f0702a1;

    public static int dp_9 = 0x7f0702a2;

    public static int dp_90 = 0x7f0702a3;

    public static int dp_91 = 0x7f0702a4;

    public static int dp_92 = 0x7f0702a5;

    public static int dp_93 = 0x7f0702a6;

    public static int dp_94 = 0x7f0702a7;

    public static int dp_95 = 0x7f0702a8;

    public static int dp_96 = 0x7f0702a9;

    public static int dp_97 = 0x7f0702aa;

    public static int dp_98 = 0x7f0702ab;

    public static int dp_99 = 0x7f0702ac;

    public static int dp_m_1 = 0x7f0702ad;

    public static int dp_m_10 = 0x7f0702ae;

    public static int dp_m_12 = 0x7f0702af;

    public static int dp_m_2 = 0x7f0702b0;

    public static int dp_m_20 = 0x7f0702b1;

    public static int dp_m_30 = 0x7f0702b2;

    public static int dp_m_5 = 0x7f0702b3;

    public static int dp_m_60 = 0x7f0702b4;

    public static int dp_m_8 = 0x7f0702b5;

    public static int sp_10 = 0x7f0704b0;

    public static int sp_11 = 0x7f0704b1;

    public static int sp_12 = 0x7f0704b2;

    public static int sp_13 = 0x7f0704b3;

    public static int sp_14 = 0x7f0704b4;

    public static int sp_15 = 0x7f0704b5;

    public static int sp_16 = 0x7f0704b6;

    public static int sp_17 = 0x7f0704b7;

    public static int sp_18 = 0x7f0704b8;

    public static int sp_19 = 0x7f0704b9;

    public static int sp_20 = 0x7f0704ba;

    public static int sp_21 = 0x7f0704bb;

    public static int sp_22 = 0x7f0704bc;

    public static int sp_23 = 0x7f0704bd;

    public static int sp_24 = 0x7f0704be;

    public static int sp_25 = 0x7f0704bf;

    public static int sp_28 = 0x7f0704c0;

    public static int sp_30 = 0x7f0704c1;

    public static int sp_32 = 0x7f0704c2;

    public static int sp_34 = 0x7f0704c3;

    public static int sp_36 = 0x7f0704c4;

    public static int sp_38 = 0x7f0704c5;

    public static int sp_40 = 0x7f0704c6;

    public static int sp_42 = 0x7f0704c7;

    public static int sp_48 = 0x7f0704c8;

    public static int sp_6 = 0x7f0704c9;

    public static int sp_7 = 0x7f0704ca;

    public static int sp_8 = 0x7f0704cb;

    public static int sp_9 = 0x7f0704cc;
  }

  public static final class drawable {
    private drawable() {}

    public static int ald_base_btn_black_back = 0x7f080064;

    public static int ald_bg_change_account = 0x7f080065;

    public static int ald_center_personal_pulldown_icon = 0x7f080066;

    public static int ald_center_personal_pullup_icon = 0x7f080067;

    public static int ald_delete_black = 0x7f080068;

    public static int ald_delete_yellow = 0x7f080069;

    public static int ald_facebook = 0x7f08006a;

    public static int ald_facebook_pre = 0x7f08006b;

    public static int ald_gift_copy_icon = 0x7f08006c;

    public static int ald_gift_dialog_bg = 0x7f08006d;

    public static int ald_gift_icon = 0x7f08006e;

    public static int ald_gray_corner = 0x7f08006f;

    public static int ald_gray_shape = 0x7f080070;

    public static int ald_limit_edit_stroke = 0x7f080071;

    public static int ald_linearlayout_edt_line = 0x7f080072;

    public static int ald_loading_white = 0x7f080073;

    public static int ald_login_base_corner = 0x7f080074;

    public static int ald_login_base_logo_corner = 0x7f080075;

    public static int ald_login_button_corner_yellow = 0x7f080076;

    public static int ald_login_checkbox_selector = 0x7f080077;

    public static int ald_login_main_underline = 0x7f080078;

    public static int ald_member_selector_bottom_rounded_corners = 0x7f080079;

    public static int ald_member_selector_top_rounded_corners = 0x7f08007a;

    public static int ald_member_shape_bottom_rounded_corners_gary = 0x7f08007b;

    public static int ald_member_shape_bottom_rounded_corners_white = 0x7f08007c;

    public static int ald_member_shape_top_rounded_corners_gary = 0x7f08007d;

    public static int ald_member_shape_top_rounded_corners_white = 0x7f08007e;

    public static int ald_pay_button_select = 0x7f08007f;

    public static int ald_pay_dialog_titlle = 0x7f080080;

    public static int ald_pay_radio_group_select = 0x7f080081;

    public static int ald_pay_select_check = 0x7f080082;

    public static int ald_pay_select_uncheck = 0x7f080083;

    public static int ald_pravacy_policy_bg = 0x7f080084;

    public static int ald_rectangle_shape = 0x7f080085;

    public static int ald_red_circle = 0x7f080086;

    public static int ald_review_corner = 0x7f080087;

    public static int ald_review_corner_submit = 0x7f080088;

    public static int ald_review_logo_google = 0x7f080089;

    public static int ald_selector_bt = 0x7f08008a;

    public static int ald_selector_bt_gray = 0x7f08008b;

    public static int ald_selector_bt_white = 0x7f08008c;

    public static int ald_selector_button = 0x7f08008d;

    public static int ald_selector_corner = 0x7f08008e;

    public static int ald_text_color_3_selector = 0x7f08008f;

    public static int ald_text_color_4_selector = 0x7f080090;

    public static int ald_text_color_5_selector = 0x7f080091;

    public static int ald_text_color_6_selector = 0x7f080092;

    public static int google_1dialog_close = 0x7f0800dc;

    public static int google_1float_view_icon_default = 0x7f0800dd;

    public static int google_1login_select_bg = 0x7f0800de;

    public static int google_1login_select_clear = 0x7f0800df;

    public static int google_1login_select_line = 0x7f0800e0;

    public static int google_1web_back = 0x7f0800e1;

    public static int google_base_btn_back = 0x7f0800e2;

    public static int google_base_btn_back_white = 0x7f0800e3;

    public static int google_base_getcode_shape = 0x7f0800e4;

    public static int google_center_member_corner = 0x7f0800e5;

    public static int google_center_member_corner2 = 0x7f0800e6;

    public static int google_dialog_white_bg = 0x7f0800e7;

    public static int google_float_content_corner = 0x7f0800e8;

    public static int lp_arrow_left = 0x7f080164;

    public static int lp_arrow_right = 0x7f080165;

    public static int lp_base_btn_back = 0x7f080166;

    public static int lp_center_personal_pulldown_icon = 0x7f080167;

    public static int lp_close_eye = 0x7f080168;

    public static int lp_email = 0x7f080169;

    public static int lp_email_blue = 0x7f08016a;

    public static int lp_float_changeuser = 0x7f08016b;

    public static int lp_float_content_frame = 0x7f08016c;

    public static int lp_float_kf = 0x7f08016d;

    public static int lp_loading0 = 0x7f08016e;

    public static int lp_loading1 = 0x7f08016f;

    public static int lp_loading2 = 0x7f080170;

    public static int lp_loading3 = 0x7f080171;

    public static int lp_loading4 = 0x7f080172;

    public static int lp_loading5 = 0x7f080173;

    public static int lp_loading6 = 0x7f080174;

    public static int lp_loading7 = 0x7f080175;

    public static int lp_login_button_corner_bg = 0x7f080176;

    public static int lp_login_main_facebook = 0x7f080177;

    public static int lp_login_main_google = 0x7f080178;

    public static int lp_login_main_register = 0x7f080179;

    public static int lp_open_eye = 0x7f08017a;

    public static int lp_radio_false = 0x7f08017b;

    public static int lp_radio_true = 0x7f08017c;

    public static int lp_register_close_eye = 0x7f08017d;

    public static int lp_register_existing_account = 0x7f08017e;

    public static int lp_register_other_login_mode = 0x7f08017f;

    public static int lp_register_password = 0x7f080180;

    public static int lp_register_user = 0x7f080181;

    public static int lp_switch_aoount_guest = 0x7f080182;

    public static int lp_title_bg = 0x7f080183;

    public static int testpop = 0x7f0802a3;
  }

  public static final class id {
    private id() {}

    public static int ald_auto_title_layout = 0x7f0a0048;

    public static int ald_back = 0x7f0a0049;

    public static int ald_back2 = 0x7f0a004a;

    public static int ald_back3 = 0x7f0a004b;

    public static int ald_delete_account = 0x7f0a004c;

    public static int ald_email_back = 0x7f0a004d;

    public static int ald_email_bind_eye = 0x7f0a004e;

    public static int ald_email_code = 0x7f0a004f;

    public static int ald_email_email = 0x7f0a0050;

    public static int ald_email_enter = 0x7f0a0051;

    public static int ald_email_getcode = 0x7f0a0052;

    public static int ald_email_pwd = 0x7f0a0053;

    public static int ald_existing_account = 0x7f0a0054;

    public static int ald_float_bt = 0x7f0a0056;

    public static int ald_float_red_dot_l = 0x7f0a0059;

    public static int ald_float_red_dot_r = 0x7f0a005a;

    public static int ald_forget_1_account_edt = 0x7f0a005c;

    public static int ald_forget_2_get_code = 0x7f0a005d;

    public static int ald_forget_2_verity_code_edt = 0x7f0a005e;

    public static int ald_forget_2_verity_confirm = 0x7f0a005f;

    public static int ald_forget_3_confirm_btn = 0x7f0a0060;

    public static int ald_forget_3_updatepwd_pwd1 = 0x7f0a0061;

    public static int ald_forget_3_updatepwd_pwd1_isshow_iv = 0x7f0a0062;

    public static int ald_forget_3_updatepwd_pwd2 = 0x7f0a0063;

    public static int ald_forget_3_updatepwd_pwd2_isshow_iv = 0x7f0a0064;

    public static int ald_forget_account_btn = 0x7f0a0065;

    public static int ald_forget_fb_customer_service = 0x7f0a0066;

    public static int ald_forget_pwd_head = 0x7f0a0067;

    public static int ald_forget_pwd_head2 = 0x7f0a0068;

    public static int ald_forget_pwd_head3 = 0x7f0a0069;

    public static int ald_gift_code_lin = 0x7f0a006a;

    public static int ald_gift_code_tv = 0x7f0a006b;

    public static int ald_login_account_fast_facebook = 0x7f0a006c;

    public static int ald_login_account_fast_google = 0x7f0a006d;

    public static int ald_login_account_fast_guest = 0x7f0a006e;

    public static int ald_login_account_fast_register = 0x7f0a006f;

    public static int ald_login_account_password = 0x7f0a0070;

    public static int ald_login_account_username = 0x7f0a0071;

    public static int ald_login_pwd_account_layout = 0x7f0a0072;

    public static int ald_login_pwd_account_select = 0x7f0a0073;

    public static int ald_login_pwd_confirm = 0x7f0a0074;

    public static int ald_login_pwd_isshow_iv = 0x7f0a0075;

    public static int ald_other_login = 0x7f0a0076;

    public static int ald_privacy_policy = 0x7f0a0077;

    public static int ald_privacy_policy_checkbox = 0x7f0a0078;

    public static int ald_privacy_policy_enter = 0x7f0a0079;

    public static int ald_privacy_policy_left_arrow = 0x7f0a007a;

    public static int ald_privacy_policy_right_arrow = 0x7f0a007b;

    public static int ald_privacy_policy_txt = 0x7f0a007c;

    public static int ald_register_account_password = 0x7f0a007d;

    public static int ald_register_account_register = 0x7f0a007e;

    public static int ald_switch_account_336 = 0x7f0a0082;

    public static int ald_switch_account_336_iv = 0x7f0a0083;

    public static int ald_switch_account_account_login = 0x7f0a0084;

    public static int ald_switch_account_back = 0x7f0a0085;

    public static int ald_switch_account_check = 0x7f0a0086;

    public static int ald_switch_account_facebook = 0x7f0a0087;

    public static int ald_switch_account_google = 0x7f0a0088;

    public static int ald_switch_account_guest_mode = 0x7f0a0089;

    public static int ald_switch_account_guest_mode_txt = 0x7f0a008a;

    public static int ald_switch_account_privacy_policy = 0x7f0a008b;

    public static int ald_toher_login = 0x7f0a008c;

    public static int ald_user_bind_check = 0x7f0a008d;

    public static int ald_user_bind_guest_mode = 0x7f0a008e;

    public static int ald_user_bind_layout = 0x7f0a008f;

    public static int ald_user_bind_privacy_policy = 0x7f0a0090;

    public static int ald_user_email_bind = 0x7f0a0091;

    public static int ald_user_email_bind_txt = 0x7f0a0092;

    public static int ald_user_facebook_bind = 0x7f0a0093;

    public static int ald_user_facebook_bind_txt = 0x7f0a0094;

    public static int ald_user_google_bind = 0x7f0a0095;

    public static int ald_user_google_bind_txt = 0x7f0a0096;

    public static int ald_user_login_layout = 0x7f0a0097;

    public static int ald_user_switch_layout = 0x7f0a0098;

    public static int ald_webview_body = 0x7f0a0099;

    public static int ald_webview_bottom = 0x7f0a009a;

    public static int ald_webview_dialog_content = 0x7f0a009b;

    public static int ald_webview_title = 0x7f0a009c;

    public static int click_common = 0x7f0a00f5;

    public static int close_ignore_gift_tip = 0x7f0a00fb;

    public static int content_container = 0x7f0a0105;

    public static int good_common_cancel = 0x7f0a0180;

    public static int good_common_img = 0x7f0a0181;

    public static int google_forget_1_account = 0x7f0a0182;

    public static int google_forget_2_verity = 0x7f0a0183;

    public static int google_forget_3_updatepwd = 0x7f0a0184;

    public static int google_wb_origin_p = 0x7f0a0185;

    public static int gowan_base_dialog_parent = 0x7f0a0186;

    public static int gowan_close = 0x7f0a0187;

    public static int gowan_dialog_action = 0x7f0a0188;

    public static int gowan_dialog_action_line = 0x7f0a0189;

    public static int gowan_dialog_cancel = 0x7f0a018a;

    public static int gowan_dialog_close = 0x7f0a018b;

    public static int gowan_dialog_content = 0x7f0a018c;

    public static int gowan_dialog_content1 = 0x7f0a018d;

    public static int gowan_dialog_content2 = 0x7f0a018e;

    public static int gowan_dialog_title = 0x7f0a018f;

    public static int gowan_loading_img = 0x7f0a0190;

    public static int gowan_loading_message = 0x7f0a0191;

    public static int gowan_login_account_forget_password = 0x7f0a0192;

    public static int gowan_login_account_username_layout = 0x7f0a0193;

    public static int gowan_login_auto_change_account = 0x7f0a0194;

    public static int gowan_login_auto_username = 0x7f0a0195;

    public static int gowan_login_select_account_clear = 0x7f0a0196;

    public static int gowan_login_select_account_username = 0x7f0a0197;

    public static int gowan_login_select_list_view = 0x7f0a0198;

    public static int gowan_webview_back = 0x7f0a0199;

    public static int gowan_webview_container = 0x7f0a019a;

    public static int gowan_webview_title = 0x7f0a019b;

    public static int ignore_gift_tip_toast = 0x7f0a01c1;

    public static int img_back = 0x7f0a01cc;

    public static int iv_close = 0x7f0a01d4;

    public static int line = 0x7f0a01e0;

    public static int ll_action = 0x7f0a01e6;

    public static int loading_container = 0x7f0a01eb;

    public static int outmost_container = 0x7f0a0242;

    public static int qx_secret_bg0 = 0x7f0a027a;

    public static int qx_secret_bg1 = 0x7f0a027b;

    public static int qx_secret_bg2 = 0x7f0a027c;

    public static int qx_secret_bg3 = 0x7f0a027d;

    public static int qxyx_dialog_action = 0x7f0a027e;

    public static int qxyx_dialog_cancel = 0x7f0a027f;

    public static int qxyx_dialog_content1 = 0x7f0a0280;

    public static int qxyx_dialog_content2 = 0x7f0a0281;

    public static int qxyx_dialog_title = 0x7f0a0282;

    public static int sdk_tag_element_id = 0x7f0a02b3;

    public static int sdk_tag_element_name = 0x7f0a02b4;

    public static int sdk_tag_operate_type = 0x7f0a02b5;

    public static int sdk_tag_page_title = 0x7f0a02b6;

    public static int tv_action = 0x7f0a034a;

    public static int tv_content = 0x7f0a034b;

    public static int tv_left = 0x7f0a034e;

    public static int tv_right = 0x7f0a034f;

    public static int tv_title = 0x7f0a0350;

    public static int upload_image = 0x7f0a0358;

    public static int view = 0x7f0a0360;
  }

  public static final class layout {
    private layout() {}

    public static int ald_bind_account = 0x7f0d0023;

    public static int ald_dialog_secret = 0x7f0d0024;

    public static int ald_login_main = 0x7f0d0025;

    public static int ald_switch_account = 0x7f0d0026;

    public static int google_area_basepickerview = 0x7f0d0049;

    public static int google_base_dialog = 0x7f0d004d;

    public static int google_bg_title = 0x7f0d004e;

    public static int google_bind_email = 0x7f0d004f;

    public static int google_dialog_tips = 0x7f0d0050;

    public static int google_float_button = 0x7f0d0051;

    public static int google_forget_1_account = 0x7f0d0052;

    public static int google_forget_2_verity = 0x7f0d0053;

    public static int google_forget_3_updatepwd = 0x7f0d0054;

    public static int google_forget_main = 0x7f0d0055;

    public static int google_gift_code = 0x7f0d0056;

    public static int google_loading = 0x7f0d0057;

    public static int google_login_auto = 0x7f0d0058;

    public static int google_login_select = 0x7f0d0059;

    public static int google_login_select_item = 0x7f0d005a;

    public static int google_person_pop = 0x7f0d005b;

    public static int google_person_pop_backup = 0x7f0d005c;

    public static int google_privacy_policy = 0x7f0d005d;

    public static int google_pwd_login = 0x7f0d005e;

    public static int google_register = 0x7f0d005f;

    public static int google_webview_page = 0x7f0d0062;
  }

  public static final class string {
    private string() {}

    public static int ald_Perfect_data = 0x7f12001d;

    public static int ald_account = 0x7f12001e;

    public static int ald_account_Logging_in = 0x7f12001f;

    public static int ald_account_change = 0x7f120020;

    public static int ald_account_delete = 0x7f120021;

    public static int ald_account_delete_success = 0x7f120022;

    public static int ald_account_into = 0x7f120023;

    public static int ald_account_login = 0x7f120024;

    public static int ald_account_login_failed = 0x7f120025;

    public static int ald_account_real_name_failed = 0x7f120026;

    public static int ald_account_register = 0x7f120027;

    public static int ald_account_register_failed = 0x7f120028;

    public static int ald_account_register_tip = 0x7f120029;

    public static int ald_account_registration = 0x7f12002a;

    public static int ald_account_safe = 0x7f12002b;

    public static int ald_again_edit_pwd = 0x7f12002c;

    public static int ald_agree = 0x7f12002d;

    public static int ald_always_login = 0x7f12002e;

    public static int ald_application = 0x7f12002f;

    public static int ald_auto_login_failed = 0x7f120030;

    public static int ald_back = 0x7f120031;

    public static int ald_bind_mailbox_has_been_bound = 0x7f120032;

    public static int ald_binding_email = 0x7f120033;

    public static int ald_binding_email_tip = 0x7f120034;

    public static int ald_camera = 0x7f120035;

    public static int ald_cancel = 0x7f120036;

    public static int ald_change_account = 0x7f120037;

    public static int ald_change_account_tip = 0x7f120038;

    public static int ald_check_google_play_tips = 0x7f120039;

    public static int ald_click_copy = 0x7f12003a;

    public static int ald_code = 0x7f12003b;

    public static int ald_code_cant_be_empty_and_try = 0x7f12003c;

    public static int ald_code_not_null_and_try = 0x7f12003d;

    public static int ald_confirm_delete = 0x7f12003e;

    public static int ald_content_null_again_login = 0x7f12003f;

    public static int ald_copy_success = 0x7f120040;

    public static int ald_current_environment = 0x7f120041;

    public static int ald_date_of_birth = 0x7f120042;

    public static int ald_day = 0x7f120043;

    public static int ald_debug = 0x7f120044;

    public static int ald_decline = 0x7f120045;

    public static int ald_delete = 0x7f120046;

    public static int ald_delete_account = 0x7f120047;

    public static int ald_delete_account_tip = 0x7f120048;

    public static int ald_delete_user_tips = 0x7f120049;

    public static int ald_edit_email = 0x7f12004a;

    public static int ald_edit_new_pwd = 0x7f12004b;

    public static int ald_edit_phone_num = 0x7f12004c;

    public static int ald_edittext_text_account = 0x7f12004d;

    public static int ald_edittext_text_password = 0x7f12004e;

    public static int ald_email = 0x7f12004f;

    public static int ald_email_cant_be_empty = 0x7f120050;

    public static int ald_email_error = 0x7f120051;

    public static int ald_email_format_error = 0x7f120052;

    public static int ald_enter = 0x7f120053;

    public static int ald_enter_pwd = 0x7f120054;

    public static int ald_error_getting_job_phone_region_code = 0x7f120055;

    public static int ald_exit_game_prompt = 0x7f120056;

    public static int ald_for_the_time_being = 0x7f120057;

    public static int ald_forget_password = 0x7f120058;

    public static int ald_format_error = 0x7f120059;

    public static int ald_get_code = 0x7f12005a;

    public static int ald_get_out_immediately = 0x7f12005b;

    public static int ald_google_error_pay_fail = 0x7f12005c;

    public static int ald_guest = 0x7f12005d;

    public static int ald_hello = 0x7f12005e;

    public static int ald_help = 0x7f12005f;

    public static int ald_id_card_cant_empty = 0x7f120060;

    public static int ald_id_card_format_error = 0x7f120061;

    public static int ald_image_info_error = 0x7f120062;

    public static int ald_input_account = 0x7f120063;

    public static int ald_input_pwd = 0x7f120064;

    public static int ald_input_user_name = 0x7f120065;

    public static int ald_invite = 0x7f120066;

    public static int ald_is_pay = 0x7f120067;

    public static int ald_is_pay_no = 0x7f120068;

    public static int ald_is_pay_ok = 0x7f120069;

    public static int ald_language = 0x7f12006a;

    public static int ald_later = 0x7f12006b;

    public static int ald_loading = 0x7f12006c;

    public static int ald_login = 0x7f12006d;

    public static int ald_login_password_should_be_6_18_bit_letters_or_numbers = 0x7f12006e;

    public static int ald_logout_role = 0x7f12006f;

    public static int ald_logout_role2 = 0x7f120070;

    public static int ald_man = 0x7f120071;

    public static int ald_mk_data = 0x7f120072;

    public static int ald_month = 0x7f120073;

    public static int ald_name = 0x7f120074;

    public static int ald_name_cant_empty = 0x7f120075;

    public static int ald_network_error_try = 0x7f120076;

    public static int ald_next_ = 0x7f120077;

    public static int ald_no_account = 0x7f120078;

    public static int ald_no_found_image = 0x7f120079;

    public static int ald_not_filled_in = 0x7f12007a;

    public static int ald_now_register = 0x7f12007b;

    public static int ald_null = 0x7f12007c;

    public static int ald_ok_i_know = 0x7f12007d;

    public static int ald_one_key_register = 0x7f12007e;

    public static int ald_other_login = 0x7f12007f;

    public static int ald_page_gift_code_desc = 0x7f120080;

    public static int ald_page_gift_code_title = 0x7f120081;

    public static int ald_pay_type = 0x7f120082;

    public static int ald_payment_pop = 0x7f120083;

    public static int ald_permission_open_setting_tip = 0x7f120084;

    public static int ald_permission_tip = 0x7f120085;

    public static int ald_personal = 0x7f120086;

    public static int ald_phone_code_cant_empty = 0x7f120087;

    public static int ald_phone_num = 0x7f120088;

    public static int ald_phone_num_cant_empty = 0x7f120089;

    public static int ald_phone_num_format_error = 0x7f12008a;

    public static int ald_phone_num_login_failed = 0x7f12008b;

    public static int ald_phone_num_real_name_failed = 0x7f12008c;

    public static int ald_phone_num_register_failed = 0x7f12008d;

    public static int ald_pleas_confirm_delete_account = 0x7f12008e;

    public static int ald_pleas_input_code = 0x7f12008f;

    public static int ald_pleas_input_delete_user_bind_email = 0x7f120090;

    public static int ald_pleas_input_email = 0x7f120091;

    public static int ald_pleas_login = 0x7f120092;

    public static int ald_please_check_the_game_web_service_agreement = 0x7f120093;

    public static int ald_please_edit_phone_num = 0x7f120094;

    public static int ald_pwd = 0x7f120095;

    public static int ald_pwd_cant_be_empty = 0x7f120096;

    public static int ald_release = 0x7f120097;

    public static int ald_remark = 0x7f120098;

    public static int ald_repeat = 0x7f120099;

    public static int ald_request = 0x7f12009a;

    public static int ald_rm_pwd = 0x7f12009b;

    public static int ald_save = 0x7f12009c;

    public static int ald_save_start_game = 0x7f12009d;

    public static int ald_select_album = 0x7f12009e;

    public static int ald_send_validation_email = 0x7f12009f;

    public static int ald_setting = 0x7f1200a0;

    public static int ald_sex = 0x7f1200a1;

    public static int ald_storage_permissions_missing = 0x7f1200a2;

    public static int ald_time_s = 0x7f1200a3;

    public static int ald_tip = 0x7f1200a4;

    public static int ald_two_passwords_do_not_correspond_please_try_again = 0x7f1200a5;

    public static int ald_update = 0x7f1200a6;

    public static int ald_user_and_pwd_cant_be_empty = 0x7f1200a7;

    public static int ald_user_begin_error = 0x7f1200a8;

    public static int ald_user_error = 0x7f1200a9;

    public static int ald_user_id = 0x7f1200aa;

    public static int ald_version_low = 0x7f1200ab;

    public static int ald_view_details = 0x7f1200ac;

    public static int ald_vip_center = 0x7f1200ad;

    public static int ald_wait = 0x7f1200ae;

    public static int ald_warm_reminder = 0x7f1200af;

    public static int ald_welcome_back = 0x7f1200b0;

    public static int ald_woman = 0x7f1200b1;

    public static int ald_year = 0x7f1200b2;

    public static int ald_you_account_pwd_success_save_album = 0x7f1200b3;

    public static int ald_you_sure_delete_account = 0x7f1200b4;

    public static int ald_you_sure_quit_game_now = 0x7f1200b5;

    public static int error_birth = 0x7f1200ff;

    public static int facebook_app_id = 0x7f120104;

    public static int facebook_client_token = 0x7f120105;

    public static int fb_login_protocol_scheme = 0x7f12010a;

    public static int google_cancel = 0x7f120117;

    public static int google_review_tips = 0x7f120119;

    public static int lp_account_login = 0x7f120147;

    public static int lp_bind = 0x7f120148;

    public static int lp_bind_336 = 0x7f120149;

    public static int lp_bind_account = 0x7f12014a;

    public static int lp_bind_email = 0x7f12014b;

    public static int lp_bind_facebook = 0x7f12014c;

    public static int lp_bind_google = 0x7f12014d;

    public static int lp_contact_customer_service = 0x7f12014e;

    public static int lp_contact_fb_customer_service = 0x7f12014f;

    public static int lp_email = 0x7f120150;

    public static int lp_existing_account = 0x7f120151;

    public static int lp_guest_login = 0x7f120152;

    public static int lp_login_edie_tips = 0x7f120153;

    public static int lp_login_edie_tips1 = 0x7f120154;

    public static int lp_login_edie_tips2 = 0x7f120155;

    public static int lp_login_edie_tips3 = 0x7f120156;

    public static int lp_login_expired = 0x7f120157;

    public static int lp_login_main = 0x7f120158;

    public static int lp_login_main_336 = 0x7f120159;

    public static int lp_login_main_facebook = 0x7f12015a;

    public static int lp_login_main_google = 0x7f12015b;

    public static int lp_login_main_guest = 0x7f12015c;

    public static int lp_login_main_leidian = 0x7f12015d;

    public static int lp_login_main_register = 0x7f12015e;

    public static int lp_login_now_login = 0x7f12015f;

    public static int lp_other_login_mode = 0x7f120160;

    public static int lp_play = 0x7f120161;

    public static int lp_pleas_check = 0x7f120162;

    public static int lp_privacy_policy = 0x7f120163;

    public static int lp_privacy_policy_title = 0x7f120164;

    public static int lp_register_account = 0x7f120165;

    public static int lp_reset_pws = 0x7f120166;

    public static int lp_review_cancel = 0x7f120167;

    public static int lp_review_learn_more = 0x7f120168;

    public static int lp_review_submit = 0x7f120169;

    public static int lp_switch_account = 0x7f12016a;

    public static int pay_type = 0x7f1201d2;

    public static int union_pay_ewm = 0x7f1203ab;

    public static int union_pay_online = 0x7f1203ac;
  }

  public static final class style {
    private style() {}

    public static int AldActivityStyleBottom = 0x7f130000;

    public static int AldDialogStyleBottom = 0x7f130001;

    public static int AnimBottom = 0x7f130005;

    public static int HalfScreenActivityTheme = 0x7f130129;

    public static int MyAppCompatDialogTheme = 0x7f13014f;

    public static int aldDialog = 0x7f13043b;

    public static int ald_AppCompat_FullActivity = 0x7f13043c;

    public static int ald_Fullscreen_theme_dialog = 0x7f13043d;

    public static int ald_gift_dialog = 0x7f13043e;

    public static int aldfullActivity = 0x7f13043f;

    public static int fullDialog = 0x7f130440;
  }
}
