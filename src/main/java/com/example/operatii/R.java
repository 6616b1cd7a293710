package com.example.operatii;

/** @noinspection all*/
public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int tipuri_exercitii = 2130903040;
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099681;
        public static int white = 2131100593;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 2131230867;
        public static int ic_launcher_foreground = 2131230868;
    }

    public static final class id {
        private id() {
        }

        public static int buttonSalveaza = 2131296362;
        public static int buttonSetari = 2131296363;
        public static int buttonVerifica = 2131296364;
        public static int checkBoxTablaInmultirii = 2131296377;
        public static int checkImpartiriExacte = 2131296378;
        public static int checkTrecere = 2131296379;
        public static int editMaxFactor = 2131296440;
        public static int editMaxNumar = 2131296441;
        public static int editRaspuns = 2131296442;
        public static int spinnerTipExercitiu = 2131296688;
        public static int spinnerTipOperatie = 2131296689;
        public static int textExercitiu = 2131296731;
        public static int textFeedback = 2131296732;
        public static int textMaxFactor = 2131296733;
        public static int textStatistici = 2131296737;
        public static int textValoareMaxima = 2131296739;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131492892;
        public static int activity_settings = 2131492893;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {
        }

        public static int Base_Theme_Operatii = 2131820663;
        public static int Theme_Operatii = 2131821241;
    }

    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
    }
}
