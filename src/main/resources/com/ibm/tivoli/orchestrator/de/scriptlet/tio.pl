# Helpers of a perl scriptlet: they print the tio tags that the deployment engine reads.
sub tio_xml { my $s = shift; $s =~ s/&/&amp;/g; $s =~ s/</&lt;/g; $s =~ s/>/&gt;/g; $s =~ s/"/&quot;/g; return $s; }
sub tio_setvar { printf "<tio><setvar var=\"%s\">%s</setvar></tio>\n", tio_xml($_[0]), tio_xml($_[1]); }
sub tio_log { printf "<tio><log level=\"%s\">%s</log></tio>\n", tio_xml($_[0]), tio_xml($_[1]); }
sub tio_throw { printf "<tio><throw exception=\"%s\">%s</throw></tio>\n", tio_xml($_[0]), tio_xml($_[1]); exit 1; }
