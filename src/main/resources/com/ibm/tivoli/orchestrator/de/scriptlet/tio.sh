# Helpers of a bash scriptlet: they print the tio tags that the deployment engine reads.
tio_xml() { printf '%s' "$1" | sed -e 's/&/\&amp;/g' -e 's/</\&lt;/g' -e 's/>/\&gt;/g' -e 's/"/\&quot;/g'; }
tio_setvar() { printf '<tio><setvar var="%s">%s</setvar></tio>\n' "$(tio_xml "$1")" "$(tio_xml "$2")"; }
tio_log() { printf '<tio><log level="%s">%s</log></tio>\n' "$(tio_xml "$1")" "$(tio_xml "$2")"; }
tio_throw() { printf '<tio><throw exception="%s">%s</throw></tio>\n' "$(tio_xml "$1")" "$(tio_xml "$2")"; exit 1; }
