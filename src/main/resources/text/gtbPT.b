English
Polski
Español
Français
Italiano
Português
-
Sim
Não
Som
Carregando...
Pressione uma tecla
Novo jogo
Continuar
Opções
Recordes
Ajuda
Mais jogos
Como jogar
Controles
Sobre
Um jogo de saltos para o seu celular.
Pressione 5 ou fogo para correr. 6 ou direita para o salto curto, 4 ou esquerda para o salto longo. A tecla de função esquerda abre o menu.
Atravesse cada fila da esquerda para a direita. Salte as caixas e os buracos: tocar uma caixa ou um perigo, ou cair num buraco, custa uma vida. A cada quatro níveis aparece um resumo.
Idioma
Apagar recordes
Apagar os recordes?
Os recordes foram apagados.
Sair do jogo?
Nível
-
Pontos
Vidas
Pressione 5 para correr
Novo recorde! Lugar X
Teclas 0-9 escrevem letras, pressione de novo para a seguinte, * apaga, fogo confirma.
JOGADOR
Desta vez não há recorde.
Menu principal
Voltar ao menu principal?
Sair
Veja o corredor: o salto curto passa a caixa, o salto longo passa o buraco. Saltar cedo demais ou não saltar custa uma vida.
Tutorial
Nunca
Uma vez
Sempre
