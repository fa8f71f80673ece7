package com.peltevik.andrtitanic;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int chicatic = 0x7f010000;
        public static final int chicotic = 0x7f010001;
        public static final int ic_launcher = 0x7f010002;
        public static final int iceberg = 0x7f010003;
        public static final int mymando = 0x7f010004;
        public static final int titanicp = 0x7f010005;
    }

    public static final class raw {
        private raw() {}

        public static final int chicatic = 0x7f020000;
        public static final int chicotic = 0x7f020001;
        public static final int iceberg = 0x7f020002;
        public static final int mymando = 0x7f020003;
        public static final int titanicp = 0x7f020004;
    }

    public static final class string {
        private string() {}

        public static final int Tiempo = 0x7f030000;
        public static final int app_name = 0x7f030001;
        public static final int distan = 0x7f030002;
        public static final int nuevo = 0x7f030003;
        public static final int puntos = 0x7f030004;
        public static final int segundos = 0x7f030005;
        public static final int text01 = 0x7f030006;
        public static final int text02 = 0x7f030007;
        public static final int text03 = 0x7f030008;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 0x7f040000;
        public static final int AppTheme = 0x7f040001;
    }
}
